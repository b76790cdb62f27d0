/*
 * Wraps the iFlytek speech recognizer for Mandarin dictation and mutes or restores music volume
 * around it. initVoice registers the SDK; startVoice then toggles: when idle it clears old
 * results, builds a recognizer, applies setParam and starts listening, and when busy it calls
 * stopVoice, which restores the saved music volume and clears the flag. Each partial result goes
 * through printResult, which joins all pieces of the session. setContextNull tears everything down
 * and has to come last.
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.ixravel.xblive.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 科大讯飞第三方sdk封装
 */
public class FlytekVoiceTools {
    private Context context;
    /**
     * Only startVoice sets this true and only stopVoice or setVoice(false) clears it, so if a
     * session ends without them the next startVoice stops instead of starting.
     */
    private boolean isVoice = false;
    private Toast mToast;
    /**
     * 语音识别对象
     */
    private SpeechRecognizer mIat;
    private String mEngineType = "cloud";
    //获取到的音量大小
    private int currentVolume;
    private AudioManager audioManager;
    public FlytekVoiceTools(Context context) {
        // Keeps the application context rather than the caller's for the SDK and recognizer calls.
        this.context = context.getApplicationContext();
        mToast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void initVoice(){
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
    }
    public void startVoice(RecognizerListener recognizerListener){
        if (!isVoice){
            isVoice = true;
            mIatResults.clear();
            // A new recognizer replaces mIat on every start, so setParam has to follow it before
            // listening begins.
            mIat = SpeechRecognizer.createRecognizer(context, null);
            setParam();
            mIat.startListening(recognizerListener);
        }else {
            stopVoice();
        }
    }
    public void stopVoice(){
        if (mIat!=null){
            mIat.stopListening();
            setAudioManagerNormal();
            setVoice(false);
        }
    }
    /**
     * The first call clears earlier parameters, so each session starts from the same set; mIat
     * must already exist.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        mIat.setParameter(SpeechConstant.SPEECH_TIMEOUT, "20000");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "5000");
        //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "5000");

        //设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");
        // 设置音频保存路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");

        mIat.setParameter(SpeechConstant.ASR_DWA, "0");
        // AUDIO_SOURCE takes a string, so the MediaRecorder constant is joined to "" to pass its
        // number.
        mIat.setParameter(SpeechConstant.AUDIO_SOURCE, ""+MediaRecorder.AudioSource.VOICE_RECOGNITION);
    }
    /**
     * Reuses one Toast, so a new tip replaces its text instead of creating another.
     */
    public void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 显示音量
     * @param volumeChart
     * @param volume
     */
    public void displayVoiceFrequency(ImageView volumeChart,int volume){
        // Volume in steps of five picks one of six level images: 1–5 the first, 6–10 the second,
        // up to 26–30 the sixth. 0 shows its own image, and values outside 0–30 leave the image as
        // it was.
        switch (volume){
            case 0x00: {
                volumeChart.setImageResource(R.drawable.zhibojian_yuyinshibie_huatong_p);
                break;
            }
            case 0x01:
            case 0x02:
            case 0x03:
            case 0x04:
            case 0x05: {
                volumeChart.setImageResource(R.drawable.zhibojian_yuyinshibie_shibiezhong1);
                break;
            }
            case 0x06:
            case 0x07:
            case 0x08:
            case 0x09:
            case 0x0A:
            {
                volumeChart.setImageResource(R.drawable.zhibojian_yuyinshibie_shibiezhong2);
                break;
            }
            case 0x0B:
            case 0x0C:
            case 0x0D:
            case 0x0E:
            case 0x0F:
            {
                volumeChart.setImageResource(R.drawable.zhibojian_yuyinshibie_shibiezhong3);
                break;
            }
            case 0x10:
            case 0x11:
            case 0x12:
            case 0x13:
            case 0x14:
            {
                volumeChart.setImageResource(R.drawable.zhibojian_yuyinshibie_shibiezhong4);
                break;
            }
            case 0x15:
            case 0x16:
            case 0x17:
            case 0x18:
            case 0x19:
            {
                volumeChart.setImageResource(R.drawable.zhibojian_yuyinshibie_shibiezhong5);
                break;
            }
            case 0x1A:
            case 0x1B:
            case 0x1C:
            case 0x1D:
            case 0x1E:
            {
                volumeChart.setImageResource(R.drawable.zhibojian_yuyinshibie_shibiezhong6);
                break;
            }
        }

    }
    /**
     * Keyed by sn so a repeated sn replaces its text, while LinkedHashMap keeps arrival order for
     * joining. Entries are cleared when a session starts, so printResult returns all text of the
     * current session.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            // Expects {"ws":[{"cw":[{"w":…}]}, …]} and keeps only the first candidate of each
            // word; ws entries with w "你好" and "。" give "你好。".
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONObject wsItem = words.getJSONObject(i);
                JSONArray items = wsItem.getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            // On any parse error the text gathered so far is returned, possibly empty.
            e.printStackTrace();
        }
        return ret.toString();
    }

    public String printResult(RecognizerResult results) {
        String text = parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives "" when sn is missing; if the JSON fails to parse, sn stays null,
            // and LinkedHashMap accepts null as a key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        // Joining in map order means a result with an sn seen earlier overwrites its text in place
        // rather than appending.
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer.toString();
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }
    //恢复
    public void setAudioManagerNormal(){
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }
    //调低
    public void setAudioManagerSilence(){
        // Saves the volume before muting so setAudioManagerNormal can put it back; a second call
        // in a row saves 0.
        currentVolume =  audioManager.getStreamVolume( AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,0);

    }

    /**
     * Cancels and destroys the recognizer and drops the context; after this, startVoice would pass
     * a null context to createRecognizer.
     */
    public void setContextNull(){
        if (mIat!=null){
            mIat.cancel();
            mIat.destroy();
            mIat = null;
        }
        context = null;
    }


}
