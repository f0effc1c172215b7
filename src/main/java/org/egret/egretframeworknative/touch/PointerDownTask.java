package org.egret.egretframeworknative.touch;

// 其他手指按下: 与第一个手指按下相同
class PointerDownTask extends TouchDownTask {
}
