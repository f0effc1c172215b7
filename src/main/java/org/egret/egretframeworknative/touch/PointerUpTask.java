package org.egret.egretframeworknative.touch;

// 其他手指抬起: 与最后一个手指抬起相同
class PointerUpTask extends TouchUpTask {
}
