/*
 * Hosts the Egret game engine in a full-screen activity and bridges it to Android features.
 * onCreate builds the engine options, loading view and the "EGRET_SEND" runtime interface before
 * calling game_engine_init, then lays a splash image over the engine view. The splash is hidden
 * only after both a 3-second timer and a message from the game have called stopSplash. The game
 * sends JSON messages of the form {"eventType", "data"}; the dispatcher in setInterfaces acts on
 * them and replies through sendEgretEvent on "EGRET_REV" using the same envelope. Static state
 * (gameEngine, the clipboard manager, the battery level, splashCount) is shared between the
 * lifecycle callbacks and these handlers.
 */
package org.egret.java.NativeTest;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obreto.study.happy.poetry.tang.Constants;
import com.obreto.study.happy.poetry.tang.PSNative;
import com.obreto.study.happy.poetry.tang.PSNetwork;
import com.obreto.study.happy.poetry.tang.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.ErrorListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏入口
 */
public class NativeTest extends Activity
{
    /**
     * Tag under which every raw message from the game is logged before it is parsed.
     */
    protected final static String TAG = "NativeTest";
    /**
     * Always passed as the publishZip option, and it also becomes loaderUrl when setLoaderUrl
     * falls to its default branch.
     */
    private static final String EGRET_PUBLISH_ZIP = "game_code_assets_v1_2109161725.zip";
    /**
     * Subdirectory of the app's internal files directory; onCreate resolves it into egretRoot, for
     * example <filesDir>/egret.
     */
    private static final String EGRET_ROOT = "egret";
    /**
     * Static so that the static sendEgretEvent can reach it. It is assigned in onCreate, so
     * sending an event before onCreate runs would dereference null.
     */
    public static EgretGameEngine gameEngine;
    /**
     * Set to true only after game_engine_init. onPause, onResume and the quit handler check it so
     * that they never forward lifecycle calls to an engine that has not been initialised.
     */
    private boolean engineInited = false;
    private String egretRoot;
    private String gameId;
    /**
     * Together with loaderUrl, this is set by setLoaderUrl or runGameAfterHotUpdate and read by
     * getGameOptions, so one of those must run before the options are built.
     */
    private String updateUrl;
    private String loaderUrl;
    private HotUpdate hotUpdate = null;
    /**
     * False, so onCreate takes the direct engine path. When true, onCreate shows the loading
     * layout and hands off to HotUpdate, leaving engine setup to runGameAfterHotUpdate.
     */
    private static boolean UseCustomHotUpdate = false;


    /**
     * Makes setLoaderUrl choose the test version file, and is reported to the game in the
     * SEND_NATIVE_TEST reply.
     */
    public static boolean testFlag = false;
    /**
     * Counts calls to stopSplash since startSplash reset it to 0; the splash is hidden once the
     * count reaches 2.
     */
    public static int splashCount = 0;

    /**
     * These three values are sent to the game in the SEND_NATIVE_TEST reply, under the keys
     * installPackage, appVersion and areaId.
     */
    public static int installPackage = 10;
    public static String appVersion = "1.03";
    public static String areaID = "100009";

    private ImageView image;
    private ImageView hotImage;
    private ActionBar.LayoutParams params;
    public ProgressBar hotPro;
    /**
     * Static and fetched lazily in onCreate. copyMsgToClipBoard checks it for null, but
     * pasteFromClipboard assumes onCreate has already run.
     */
    public static ClipboardManager mClipboard = null;

    /**
     * Looks up a public field by reflection; getField also finds inherited public fields. For a
     * static field the object passed to get is ignored. A missing class or field surfaces as
     * ClassNotFoundException or NoSuchFieldException.
     */
    public Object getStaticProperty(String className, String fieldName) throws Exception {
        Class<?> clazz = Class.forName(className);
        Field field = clazz.getField(fieldName);
        return field.get(clazz);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any setContentView call, and both branches
        // below call it, so this line has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        egretRoot = new File(getFilesDir(), EGRET_ROOT).getAbsolutePath();
        // Passed to the engine as egret.runtime.gameId and handed to HotUpdate on the custom path.
        gameId = "local";
        // 初始化egret engine
        gameEngine = new EgretGameEngine();

        if(!UseCustomHotUpdate){
            // Type 2 selects the remote version file, with the current millisecond time appended
            // as a query parameter so that each launch requests a distinct URL. It also clears
            // updateUrl.
            setLoaderUrl(2);
            // 设置init options
            HashMap<String, Object> initOptions = getGameOptions();
            // Options and the loading view are handed over before game_engine_init so that the
            // engine sees them during initialisation.
            gameEngine.game_engine_set_options(initOptions);

            // 设置自定义LoadingView
            GameLoadingView egretLoadingView = new GameLoadingView(this,this);
            gameEngine.game_engine_set_loading_view(egretLoadingView);

            // 设置RuntimeInterface
            setInterfaces();

            // 初始化游戏引擎
            gameEngine.game_engine_init(this);

            // Set only after init succeeds, and before the content view is swapped to the engine's
            // player view.
            engineInited = true;
            // 设置egret player view
            setContentView(gameEngine.game_engine_get_view());
        }else {
            // On the custom path the engine view is not shown yet. findViewById below works only
            // because this layout has just been set.
            setContentView(R.layout.loading_view);
            hotUpdate = new HotUpdate(this, gameId);
            hotUpdate.doLoadGame();
            hotUpdate.setProgressBar(findViewById(R.id.bar));
        }
        //显示启动页
        startSplash();

        // 设置自定义ErrorListener
        gameEngine.setErrorListener(new MyErrerListener());

        //电池电量
        registerReceiver(mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Because the field is static, a later instance of the activity reuses the manager that an
        // earlier one obtained.
        if (mClipboard == null) {
            mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }
        // These must be initialised before the game can ask for the UDID or the connection type,
        // both of which the dispatcher reads from these classes.
        PSNative.init(this);
        PSNetwork.init(this);
        // Recordings are kept under <filesDir>/voicemsgs/; the trailing separator is part of the
        // path handed to VoiceRecorder.
        VoiceRecorder.setStorageDir(getApplicationContext().getFilesDir()+ File.separator+"voicemsgs/");

        if (mClipboard == null) {
            mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }
    }

    /**
     * Resets the two-vote counter, places a full-screen centre-cropped image above the current
     * content with addContentView, and posts a delayed message. That message is the timer's vote
     * toward hiding the splash.
     */
    public void startSplash()
    {
        splashCount = 0;
        params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;   //setting layout :centre

        // 启动页
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.splash_img_bg);
        addContentView(image, params);

        //消失
        final Handler mHideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 is the only one ever posted to this handler. It was created on the UI
                // thread, so stopSplash runs there.
                switch (msg.what) {
                    case 0:
                        stopSplash();
                        break;
                }
            }
        };
        // After 3000 ms the timer casts its vote. Even if the game asks earlier, the splash stays
        // visible for at least three seconds.
        mHideHandler.sendEmptyMessageDelayed(0, 3000);
    }
    /**
     * One call comes from the timer and one from the game's SEND_NATIVE_OFF_SPLASH, in either
     * order. For example, the game asks at 1 s (count 1) and the timer fires at 3 s (count 2), so
     * the splash hides at 3 s.
     */
    public void stopSplash()
    {
        splashCount++;
        // Using >= means any call after the second simply hides the views again and has no other
        // effect.
        if(splashCount >= 2){
            image.setVisibility(View.GONE);
            stopHotView();
        }
    }

    /**
     * Set by startHotupdateView. stopHotView touches hotImage, hotText and hotPro only when this
     * flag is true, because those views are null until that method has run.
     */
    private boolean	hotViewFlag = false;
    public TextView hotText;

    /**
     * Overlays a background image, a status text and a horizontal progress bar above the current
     * content. The bar sits at 80% of the screen height and the text 70 px below it.
     */
    public void startHotupdateView()
    {
        hotViewFlag = true;
        Display display = getWindowManager().getDefaultDisplay();
        // Raw pixel height of the default display, used only to place the bar and the text.
        int phoneHeight = display.getHeight();

        params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;   //setting layout :centre

        // 热更新背景图
        hotImage = new ImageView(this);
        hotImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        hotImage.setImageResource(R.drawable.load_bg);
        addContentView(hotImage, params);

        ActionBar.LayoutParams params2 = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT);

        hotText = new TextView(this);
        hotText.setTextSize(16);
        hotText.setTextColor(Color.WHITE);
        // Integer arithmetic that multiplies before dividing. On a 1920-pixel-high screen this
        // gives 1920*8/10 + 70 = 1606.
        hotText.setY(phoneHeight*8/10 + 70);
        hotText.setX(30);
        hotText.setText("检测到新版本，正在更新游戏...");
        addContentView(hotText,params2);

        ActionBar.LayoutParams params3 = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);

        // The horizontal style gives hotPro a determinate fill, so that progress can be set from
        // outside through this public field.
        hotPro =  new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Placed at 80% of the screen height, for example 1536 on a 1920-pixel screen, which puts
        // the text just below it.
        hotPro.setY(phoneHeight*8/10);
        addContentView(hotPro,params3);
    }

    public void stopHotView()
    {
        // Without this guard the views below would be null whenever the update overlay was never
        // shown.
        if(hotViewFlag){
            hotImage.setVisibility(View.GONE);
            hotText.setVisibility(View.GONE);
            hotPro.setVisibility(View.GONE);
        }
    }

    /**
     * Completes engine setup after an update. It clears loaderUrl, uses the given URL as
     * updateUrl, and then repeats the direct path's sequence of options, runtime interface, init
     * and engine view.
     */
    public void runGameAfterHotUpdate(String url){
        loaderUrl = "";
        updateUrl = url;

        // 设置init options
        HashMap<String, Object> initOptions =getGameOptions();
        gameEngine.game_engine_set_options(initOptions);

        // 设置RuntimeInterface
        setInterfaces();

        // 初始化游戏引擎
        gameEngine.game_engine_init(this);

        engineInited = true;
        // 设置egret player view
        setContentView(gameEngine.game_engine_get_view());
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in onCreate delivers the
     * current level at once and later changes follow. The raw "level" extra is stored without
     * scaling.
     */
    public BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                _s_batteryVal = intent.getIntExtra("level",0);
            }
        }
    };
    /**
     * Stays 0 until the first battery broadcast arrives. Being static, it is read directly by the
     * SEND_NATIVE_GET_BATTERY reply.
     */
    private static int _s_batteryVal = 0;

    /**
     * Registers a single handler for the "EGRET_SEND" channel. Every game-to-native request passes
     * through this switch, and replies go back via sendEgretEvent.
     */
    private void setInterfaces() {
        gameEngine.setRuntimeInterface("EGRET_SEND", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                Log.d(NativeTest.TAG, message);

                JSONObject jsonData = null;
                try {
                    // Malformed JSON throws here; the outer catch logs it and the message is
                    // dropped without any reply.
                    JSONObject json=new JSONObject(message);

                    // Messages that have no eventType are ignored silently.
                    if(!json.has("eventType"))
                    {
                        return;
                    }

                    String  revEventType = json.getString("eventType");

                    // A "data" key is required, since get throws when it is absent. An empty
                    // string means no payload, and jsonData then stays null. The cases that read
                    // jsonData need data to be a JSON object.
                    if(!json.get("data").equals("")){
                        jsonData = json.getJSONObject("data");
                    }

                    // Event types not listed here match no case and are ignored. Several listed
                    // cases further down are accepted but do nothing.
                    switch(revEventType){
                        case revEgretMsgType.SEND_NATIVE_TEST:
                            // Replies with the build constants so the game can pick its test or
                            // production behaviour and report its version, area and package
                            // number.
                            JSONObject jData = new JSONObject();
                            try {
                                jData.put("testFlag",testFlag);
                                jData.put("appVersion",appVersion);
                                jData.put("areaId",areaID);
                                jData.put("installPackage",installPackage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendEgretEvent(sendEgretMsgType.REV_NATIVE_TEST,jData);
                            break;
                        case revEgretMsgType.SEND_NATIVE_OFF_SPLASH:
                            // This is the game's vote toward hiding the splash; the splash hides
                            // only once the 3-second timer has also voted.
                            stopSplash();
                            break;
                        case revEgretMsgType.SEND_NATIVE_GET_UDID:
                            // Reads the identifier from PSNative, which onCreate initialised, and
                            // returns it under the key "udid".
                            String udid = PSNative.getOpenUDID();
                            JSONObject uData = new JSONObject();
                            try {
                                uData.put("udid",udid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendEgretEvent(sendEgretMsgType.REV_NATIVE_UDID,uData);

                            break;
                        case revEgretMsgType.SEND_NATIVE_GET_CLIPBOARD:
                            // Replies with the first clipboard item's text, or an empty string
                            // when there is none.
                            String strClip = pasteFromClipboard();
                            JSONObject cData = new JSONObject();
                            try {
                                cData.put("clipboard",strClip);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendEgretEvent(sendEgretMsgType.REV_NATIVE_CLIPBOARD,cData);
                            break;
                        case revEgretMsgType.SEND_NATIVE_SET_CLIPBOARD:
                            // Requires data.clipboardStr; a missing key throws JSONException,
                            // which ends handling of the message.
                            String clip = jsonData.getString("clipboardStr");
                            copyMsgToClipBoard(clip);
                            Log.d("COPED_CLIP:::","pasteFromClipboard()");
                            break;
                        case revEgretMsgType.SEND_NATIVE_OPEN_ELSE_APP:
                            // The named app is launched only if it is installed and has a launcher
                            // entry; otherwise nothing happens and no reply is sent.
                            String packName = jsonData.getString("packName");
                            goToThirdApp(packName);
                            break;
                        case revEgretMsgType.SEND_NATIVE_QUIT_GAME:
                            // Stops the engine only if it was initialised, then closes the
                            // activity.
                            if(engineInited){
                                gameEngine.game_engine_onStop();
                            }
                            finish();
                            break;
                        case revEgretMsgType.SEND_NATIVE_RECORD_BEGIN:
                            // Begins the recording that a later SEND_NATIVE_RECORD_END either
                            // keeps or discards.
                            VoiceRecorder.prepare();
                            break;
                        case revEgretMsgType.SEND_NATIVE_RECORD_END:
                            // When state is 1 the recording is released and its bytes are
                            // returned; any other value cancels it and sends no reply.
                            int state = jsonData.getInt("state");
                            if(state == 1){
                                VoiceRecorder.release();
                                byte[] data= VoiceRecorder.read();
                                JSONObject vData = new JSONObject();
                                try {
                                    // NO_WRAP produces a single line with no newlines, so the
                                    // result sits inside one JSON string. For example, 3 bytes
                                    // encode to 4 characters.
                                    vData.put("voiceData", Base64.encodeToString(data, Base64.NO_WRAP));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendEgretEvent(sendEgretMsgType.REV_NATIVE_RECORD_END,vData);
                            }else{
                                VoiceRecorder.cancel();
                            }

                            break;
                        case revEgretMsgType.SEND_NATIVE_GET_RECORD_VOICE:
                            // Replies with the current level under the key "level" so the game can
                            // animate while recording.
                            int vValue = VoiceRecorder.getVoiceLevel(7);
                            JSONObject vvData = new JSONObject();
                            try {
                                vvData.put("level",vValue);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendEgretEvent(sendEgretMsgType.REV_NATIVE_RECORD_VOICE,vvData);
                            break;
                        case revEgretMsgType.SEND_NATIVE_RECORD_PLAY:
                            // Any failure here, whether a missing key, bad Base64 or a write
                            // error, is logged and the playback request is skipped.
                            byte[] playd = null;
                            try {
                                String strEnc= jsonData.getString("voiceData");
                                playd = Base64.decode(strEnc, Base64.NO_WRAP);
                                VoiceRecorder.write(playd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case revEgretMsgType.SEND_NATIVE_OPEN_URL:
                            // If no app can handle the URI, ActivityNotFoundException is caught
                            // and nothing else happens.
                            Uri uri = Uri.parse(jsonData.getString("url"));
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(it);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        case revEgretMsgType.SEND_NATIVE_VIBRATE:
                            // The int time is widened to a long and used as milliseconds.
                            int time = jsonData.getInt("time");
                            Vibrate(time);
                            break;
                        case revEgretMsgType.SEND_NATIVE_GET_PERMISSION:
                            // Both keys are required. The reply REV_NATIVE_GET_PERMISSION is sent
                            // from requestPermissionList, either at once or after the user
                            // answers.
                            int permissionType = jsonData.getInt("type");
                            int onlyCheck = jsonData.getInt("onlyCheck");
                            requestPermissionList(permissionType,onlyCheck);
                            break;
                        // This case and the ones below are recognised event types that currently
                        // trigger no native action and get no reply.
                        case revEgretMsgType.SEND_NATIVE_GET_WX_CODE:
                            break;
                        case revEgretMsgType.SEND_NATIVE_GET_XL_CODE:
                            break;
                        case revEgretMsgType.SEND_NATIVE_GET_BATTERY:
                            JSONObject bData = new JSONObject();
                            // put is outside an inner try here, so a JSONException would reach the
                            // outer catch and abort this message.
                            bData.put("battery",_s_batteryVal);
                            sendEgretEvent(sendEgretMsgType.REV_NATIVE_BATTERY,bData);
                            break;
                        case revEgretMsgType.SEND_NATIVE_GET_CONNECT_TYPE:
                            JSONObject nData = new JSONObject();
                            // The value comes from PSNetwork, which onCreate initialised.
                            nData.put("type",PSNetwork.getConnectedType());
                            sendEgretEvent(sendEgretMsgType.REV_NATIVE_CONNECT_TYPE,nData);
                            break;
                        case revEgretMsgType.SEND_NATIVE_GET_MW_PARAM:
                            break;
                        case revEgretMsgType.SEND_NATIVE_SEND_WX_PAY:
                            break;
                        case revEgretMsgType.SEND_NATIVE_SHARE_TO_WX:
                            break;
                        case revEgretMsgType.SEND_NATIVE_WX_INSTALLED:
                            break;
                        case revEgretMsgType.SEND_NATIVE_INIT_GV:
                            break;
                        case revEgretMsgType.SEND_NATIVE_JOIN_GV:
                            break;
                        case revEgretMsgType.SEND_NATIVE_QUIT_GV:
                            break;
                        case revEgretMsgType.SEND_NATIVE_OPEN_VOC_GV:
                            break;
                        case revEgretMsgType.SEND_NATIVE_CLOSE_VOC_GV:
                            break;
                        case revEgretMsgType.SEND_NATIVE_GET_TAIJI_URL:
                            break;
                        case revEgretMsgType.SEND_NATIVE_ALI_PAY:
                            break;
                        case revEgretMsgType.SEND_NATIVE_WXMINI_PAY:
                            break;
                        case revEgretMsgType.SEND_NATIVE_BUGLY_INFO:
                            break;
                        case revEgretMsgType.SEND_NATIVE_QIYU:
                            break;
                        case revEgretMsgType.SEND_NATIVE_QIYU_INFO:
                            break;
                        case revEgretMsgType.SEND_NATIVE_ALIMINI_PAY:
                            break;
                    }


                } catch (JSONException e) {
                    // Any JSON error ends handling of the current message; the game gets no reply
                    // for it.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps the payload as {"eventType": type, "data": payload}, the same envelope the game uses
     * towards native code, and delivers it on "EGRET_REV". If building the JSON fails, an empty
     * string is delivered instead.
     */
    public static void sendEgretEvent(String eventType, JSONObject eventObj) {
        JSONObject json=new JSONObject();
        String strUtf8 = "";
        try {
            json.put("eventType",eventType);
            json.put("data",eventObj);
            strUtf8 = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gameEngine.callEgretInterface("EGRET_REV", strUtf8);
    }

    /**
     * Reads the fields at call time, so loaderUrl and updateUrl must already be set. Both engine
     * start paths call it right before game_engine_set_options.
     */
    private HashMap<String, Object> getGameOptions()
    {
        HashMap<String, Object> initOptions = new HashMap<String, Object>();
        initOptions.put("egret.runtime.egretRoot", egretRoot);
        initOptions.put("egret.runtime.gameId", gameId);
        initOptions.put("egret.runtime.loaderUrl", loaderUrl);
        initOptions.put("egret.runtime.updateUrl", updateUrl);
        initOptions.put("egret.runtime.publishZip", EGRET_PUBLISH_ZIP);

        return initOptions;
    }

    /**
     * Type 1 uses a remote zip with an update base URL. Type 2 uses a remote version file, test or
     * production depending on testFlag, with a timestamp query. Any other value loads the bundled
     * zip by name. onCreate always passes 2.
     */
    private void setLoaderUrl(int loadType)
    {
        switch(loadType)
        {
            case 1:
            {
                loaderUrl = "https://www.example.com/game_code_assets_v1_2109161725.zip";
                updateUrl = "https://www.example.com/";
            }
            break;
            case 2:
            {

                if(testFlag)
                    loaderUrl = "https://cdn.example/dev/yyhot_test/version_zy_test.lua?t="+System.currentTimeMillis()+"&";
                else
                    loaderUrl = "https://cdn.example/dev/minigame/version_poetry.lua?t="+System.currentTimeMillis()+"&";

                // Type 2 relies only on the loader URL, so no update URL is given.
                updateUrl = "";
            }
            break;
            default:
            {
                // Reuses the bundled zip name, which is also sent as publishZip.
                loaderUrl = EGRET_PUBLISH_ZIP;
                updateUrl = "";
            }
            break;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Before init, for example while the custom update path is still running, lifecycle events
        // are not forwarded to the engine.
        if(engineInited){
            gameEngine.game_engine_onPause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(engineInited){
            gameEngine.game_engine_onResume();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Matches the registerReceiver call in onCreate; it is unregistered before
        // super.onDestroy.
        unregisterReceiver(mBatInfoReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and forwarded to the game as REV_NATIVE_ONTOUCH_BACK.
        // The activity never finishes on back by itself; the game can quit via
        // SEND_NATIVE_QUIT_GAME.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendEgretEvent(sendEgretMsgType.REV_NATIVE_ONTOUCH_BACK,new JSONObject());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives JavaScript errors from the engine, keeps the base behaviour through super, and
     * formats the message as "JS Error Msg:<msg>:<line>" followed by the stack on the next line.
     */
    public class MyErrerListener extends ErrorListener {
        @Override
        public void onJsError(String errorMsg, int line, String stack) {
            super.onJsError(errorMsg, line, stack);
            Throwable myerror = new Throwable("JS Error Msg:" + errorMsg + ":" + line + "\n" + stack);
        }

    }

    /**
     * Replaces the current primary clip with a plain-text clip that has an empty label. Nothing
     * happens if the manager has not been fetched yet.
     */
    public static void copyMsgToClipBoard(String msg) {
        if (mClipboard != null) {
            ClipData mClipData = ClipData.newPlainText("", msg);
            // setPrimaryClip会覆盖以前的复制内容
            mClipboard.setPrimaryClip(mClipData);
        }
    }

    // 粘贴策略：只读取Clipboard中的第一条信息
    public static String pasteFromClipboard() {
        // Starts empty and stays empty when there is no clip or the first item has no text, for
        // example a URI-only clip.
        String paste = "";

        if (mClipboard.hasPrimaryClip()) {
            ClipData clipData = mClipboard.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            if (item.getText() != null) {
                paste += item.getText().toString();
                Log.i("ccxGame", "getMsg FromClipboard is  : " + paste);
            }
        }
        return paste;
    }

    // 拉起第三方应用
    public void goToThirdApp(String packName) {
        // packName must not be null. An empty name is skipped without a reply.
        if (!packName.equals("")) {
            doStartApplicationWithPackageName(packName);
        }
    }

    // 按包名启动应用
    private void doStartApplicationWithPackageName(String packageName) {
        // getPackageInfo throws NameNotFoundException for an app that is not installed;
        // packageinfo then stays null and the method returns quietly.
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }
        // Null when the package has no launcher activity, in which case nothing is started.
        Intent resolveIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (resolveIntent == null) {
            return;
        }
        startActivity(resolveIntent);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so that later getIntent calls see it rather than the one that
        // first created the activity.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are not passed on to super.
        if(resultCode != Activity.RESULT_OK)
            return;

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Vibrates for the given number of milliseconds; this requires the VIBRATE permission.
     */
    public void Vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds); // 震动
    }


    //权限请求开始************
    // requestType: 1 麦克风, 2 定位, 其他 两者
    private void requestPermissionList(int requestType,int onlyCheck)
    {
        // Below Android 6.0 permissions are granted at install time, so this branch assumes the
        // microphone is available and checks only whether a location provider is enabled. For
        // example, with type 3, location off and onlyCheck 0, it shows the dialog and replies
        // micPer 1, locPer 0.
        int micPer = 1;
        int locPer = 1;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(requestType == 1){
                micPer = 1;
                locPer = 0;
            }else if(requestType == 2){
                micPer = 0;
                // With onlyCheck equal to 1 the state is only reported, with no dialog shown.
                if(!isLocServiceEnable(NativeTest.this)){
                    if(onlyCheck != 1) {
                        showMissingPermissionDialog(false);
                    }
                    locPer = 0;
                }
            }else {
                micPer = 1;
                if(!isLocServiceEnable(NativeTest.this)){
                    if(onlyCheck != 1) {
                        showMissingPermissionDialog(false);
                    }
                    locPer = 0;
                }
            }

            JSONObject jData = new JSONObject();
            try {
                jData.put("micPer", micPer);
                jData.put("locPer", locPer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendEgretEvent(sendEgretMsgType.REV_NATIVE_GET_PERMISSION, jData);
            Log.e("PERMISSION--", "LOW LEVEL");


        }

        // Older versions have already replied above, so they stop here and never reach the runtime
        // request.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return; //6.0才用动态权限

        // Type 1 means the microphone, type 2 fine location, and any other value both.
        String[] permissions;
        if(requestType == 1){
            permissions = new String[] {
                    Manifest.permission.RECORD_AUDIO
            };
        } else if(requestType == 2){
            permissions = new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        } else {
            permissions = new String[] {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        }
        List<String> needCheck = new ArrayList<String>();
        // Collects only the permissions not yet granted, so that the request dialog asks just for
        // those.
        for(String p: permissions){
            if(checkSelfPermission(p)!= PackageManager.PERMISSION_GRANTED)
            {
                needCheck.add(p);
                Log.d("RuntimePermissionDemo","needCheck: "+ p);
            }
        }

        // When something is missing and onlyCheck is not 1, the system prompt is shown and this
        // call ends. onRequestPermissionsResult sends the reply later by calling back with
        // onlyCheck 1.
        if(needCheck.size() > 0)
        {
            if(onlyCheck != 1) {
                requestPermissions(needCheck.toArray(new String[needCheck.size()]), Constants.REQUEST_CODE_ASK_MUTI_PERMISSIONS);
                return; // the state is reported once the user answers
            }
        }

        // Reports both permissions whatever requestType was. Location counts only when the
        // permission is granted and a provider is on; for example, granted location with GPS and
        // network both off gives locPer 0.
        micPer = 0;
        locPer = 0;
        if(checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
            micPer = 1;
        }
        if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            if(isLocServiceEnable(NativeTest.this)){
                locPer = 1;
            }
        }

        JSONObject jData = new JSONObject();
        try {
            jData.put("micPer", micPer);
            jData.put("locPer", locPer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEgretEvent(sendEgretMsgType.REV_NATIVE_GET_PERMISSION, jData);
        Log.e("PERMISSION--", "HIGH LEVEL");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case Constants.REQUEST_CODE_ASK_SINGLE_PERMISSION:{
                if(grantResults.length > 0 ){
                    int result = grantResults[0];
                }
                break;
            }
            case Constants.REQUEST_CODE_ASK_MUTI_PERMISSIONS: {
                // Type 0 checks both permissions, and onlyCheck 1 prevents a second request or
                // dialog, so this sends exactly one reply describing what the user left granted.
                // It runs before the denial checks below.
                requestPermissionList(0, 1); // report the state the user left
                // An empty grantResults means the request was interrupted without an answer; only
                // the reply above is sent in that case.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<String>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permissions[i]);
                            Log.d("RuntimePermissionDemo", "Denied Permission: " + permissions[i]);
                        }
                    }

                    if(deniedPermissions.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        List<String> needShow = new ArrayList<String>();
                        for(int j =0; j< deniedPermissions.size();j++)
                        {
                            String p = deniedPermissions.get(j);
                            // A denied permission with no rationale available will not be prompted
                            // for again by the system, so the user is pointed to the settings
                            // dialog instead.
                            if (!shouldShowRequestPermissionRationale(p)) {
                                needShow.add(p);
                                Log.d("RuntimePermissionDemo", "needShow: " + p);
                            }
                        }
                        if(needShow.size() > 0)
                            showMissingPermissionDialog(false);
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * True when either the GPS or the network provider is enabled. This is about the device's
     * location setting, not the app's permission.
     */
    public static boolean isLocServiceEnable(Context context) { // GPS或网络定位是否开启
        LocationManager locationManager
                = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;

    }

    /**
     * Cannot be dismissed by tapping outside; the user must choose a button. Every caller passes
     * false, which adds the "设置" button that opens the app's settings.
     */
    private void showMissingPermissionDialog(boolean isVivo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        if(isVivo) {
            builder.setMessage("当前应用权限不足。\n\nVivo用户请自行前往i管家设置");
        }else{
            builder.setMessage("当前应用权限不足。\n\n可点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startAppSettings();
                }
            });
        }
        builder.setNegativeButton("知道了", null);

        builder.setCancelable(false);

        builder.show();
    }

    private void startAppSettings() {
        // Before Android 6.0 this opens the general settings screen; from 6.0 on it opens this
        // app's details page, which the package: URI selects.
        String action = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
                Settings.ACTION_SETTINGS : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        Intent intent = new Intent(action);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
    //权限请求结束************
    public class sendEgretMsgType{

        public static final String REV_NATIVE_TEST = "REV_NATIVE_TEST";
        public static final String REV_NATIVE_CONNECT_TYPE = "REV_NATIVE_CONNECT_TYPE";
        public static final String REV_NATIVE_BATTERY = "REV_NATIVE_BATTERY";
        public static final String REV_NATIVE_UDID = "REV_NATIVE_UDID";
        public static final String REV_NATIVE_CLIPBOARD = "REV_NATIVE_CLIPBOARD";
        public static final String REV_NATIVE_ONTOUCH_BACK = "REV_NATIVE_ONTOUCH_BACK";
        public static final String REV_NATIVE_RECORD_END = "REV_NATIVE_RECORD_END";
        public static final String REV_NATIVE_RECORD_VOICE = "REV_NATIVE_RECORD_VOICE";
        public static final String REV_NATIVE_RECORD_PLAY_COMPLETE = "REV_NATIVE_RECORD_PLAY_COMPLETE";
        public static final String REV_NATIVE_GET_PERMISSION = "REV_NATIVE_GET_PERMISSION";
        public static final String REV_NATIVE_WX_SHARE_RESULT = "REV_NATIVE_WX_SHARE_RESULT";
        public static final String REV_NATIVE_WX_PAY_RESULT = "REV_NATIVE_WX_PAY_RESULT";
        public static final String REV_NATIVE_WX_INSTALLED = "REV_NATIVE_WX_INSTALLED";
        public static final String REV_NATIVE_GV_ERR = "REV_NATIVE_GV_ERR";
        public static final String REV_NATIVE_TAIJI_URL = "REV_NATIVE_TAIJI_URL";
        public static final String REV_NATIVE_CN_INFO = "REV_NATIVE_CN_INFO";
        public static final String REV_NATIVE_WX_CODE = "REV_NATIVE_WX_CODE";
        public static final String REV_NATIVE_MW_PARAM = "REV_NATIVE_MW_PARAM";
        public static final String REV_NATIVE_DL_CODE = "REV_NATIVE_DL_INFO";
        public static final String REV_NATIVE_XGL_CODE = "REV_NATIVE_XGL_INFO";
        public static final String REV_NATIVE_XL_CODE = "REV_NATIVE_XL_CODE";

        public static final String REV_NATIVE_WX_MINI_PARAM = "REV_NATIVE_WX_MINI_PARAM";
        public static final String REV_NATIVE_XL_INVITE = "REV_NATIVE_XL_INVITE";
        public static final String REV_NATIVE_LOCATION= "REV_NATIVE_LOCATION";
    }
    /**
     * Event names the game sends. They must be compile-time constants to serve as string case
     * labels in the dispatcher, and they must equal the game's eventType strings exactly, as with
     * SEND_NATIVE_GET_XGL_CODE, whose value is "SEND_NATIVE_GET_XGL_INFO".
     */
    public class revEgretMsgType{

        public static final String SEND_NATIVE_TEST = "SEND_NATIVE_TEST";
        public static final String SEND_NATIVE_OFF_SPLASH = "SEND_NATIVE_OFF_SPLASH";
        public static final String SEND_NATIVE_GET_CONNECT_TYPE = "SEND_NATIVE_GET_CONNECT_TYPE";
        public static final String SEND_NATIVE_GET_BATTERY = "SEND_NATIVE_GET_BATTERY";
        public static final String SEND_NATIVE_GET_UDID = "SEND_NATIVE_GET_UDID";
        public static final String SEND_NATIVE_GET_CLIPBOARD = "SEND_NATIVE_GET_CLIPBOARD";
        public static final String SEND_NATIVE_SET_CLIPBOARD = "SEND_NATIVE_SET_CLIPBOARD";
        public static final String SEND_NATIVE_OPEN_ELSE_APP = "SEND_NATIVE_OPEN_ELSE_APP";
        public static final String SEND_NATIVE_QUIT_GAME = "SEND_NATIVE_QUIT_GAME";
        public static final String SEND_NATIVE_VIBRATE = "SEND_NATIVE_VIBRATE";
        public static final String SEND_NATIVE_RECORD_BEGIN = "SEND_NATIVE_RECORD_BEGIN";
        public static final String SEND_NATIVE_RECORD_END = "SEND_NATIVE_RECORD_END";
        public static final String SEND_NATIVE_GET_RECORD_VOICE = "SEND_NATIVE_GET_RECORD_VOICE";
        public static final String SEND_NATIVE_RECORD_PLAY = "SEND_NATIVE_RECORD_PLAY";
        public static final String SEND_NATIVE_OPEN_URL = "SEND_NATIVE_OPEN_URL";
        public static final String SEND_NATIVE_GET_PERMISSION = "SEND_NATIVE_GET_PERMISSION";
        public static final String SEND_NATIVE_GET_CN_INFO = "SEND_NATIVE_GET_CN_INFO";
        public static final String SEND_NATIVE_GET_WX_CODE = "SEND_NATIVE_GET_WX_CODE";
        public static final String SEND_NATIVE_GET_MW_PARAM = "SEND_NATIVE_GET_MW_PARAM";
        public static final String SEND_NATIVE_GET_DL_INFO = "SEND_NATIVE_GET_DL_INFO";
        public static final String SEND_NATIVE_GET_XGL_CODE = "SEND_NATIVE_GET_XGL_INFO";
        public static final String SEND_NATIVE_GET_XL_CODE = "SEND_NATIVE_GET_XL_CODE";
        public static final String SEND_NATIVE_SHARE_TO_WX = "SEND_NATIVE_SHARE_TO_WX";
        public static final String SEND_NATIVE_SEND_WX_PAY = "SEND_NATIVE_SEND_WX_PAY";
        public static final String SEND_NATIVE_WX_INSTALLED = "SEND_NATIVE_WX_INSTALLED";
        public static final String SEND_NATIVE_INIT_GV = "SEND_NATIVE_INIT_GV";
        public static final String SEND_NATIVE_JOIN_GV = "SEND_NATIVE_JOIN_GV";
        public static final String SEND_NATIVE_QUIT_GV = "SEND_NATIVE_QUIT_GV";
        public static final String SEND_NATIVE_OPEN_VOC_GV = "SEND_NATIVE_OPEN_VOC_GV";
        public static final String SEND_NATIVE_CLOSE_VOC_GV = "SEND_NATIVE_CLOSE_VOC_GV";
        public static final String SEND_NATIVE_GET_TAIJI_URL= "SEND_NATIVE_GET_TAIJI_URL";
        public static final String SEND_NATIVE_ALI_PAY= "SEND_NATIVE_ALI_PAY";

        public static final String SEND_NATIVE_WXMINI_PAY= "SEND_NATIVE_WXMINI_PAY";
        public static final String SEND_NATIVE_BUGLY_INFO= "SEND_NATIVE_BUGLY_INFO";
        public static final String SEND_NATIVE_QIYU= "SEND_NATIVE_QIYU";
        public static final String SEND_NATIVE_QIYU_INFO= "SEND_NATIVE_QIYU_INFO";
        public static final String SEND_NATIVE_ALIMINI_PAY= "SEND_NATIVE_ALIMINI_PAY";
        public static final String SEND_NATIVE_GET_LOCATION= "SEND_NATIVE_GET_LOCATION";
    }

    /**
     * Implemented by the anonymous handler in setInterfaces, which receives each raw JSON message
     * from the game as a single string.
     */
    public interface IRuntimeInterface {
        void callback(String message);
    }
}
