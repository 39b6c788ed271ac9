/*
 * Runs speech recognition through Android's SpeechRecognizer bound to the VoiceRecognitionService
 * component, shows the candidate phrases in a list, and returns the phrase the user taps to the
 * caller under the "result_key" extra. onCreate builds the recognizer and posts a delayed start
 * message. startRecognition cancels any running session, builds the request intent from default
 * shared preferences, starts listening and schedules a stop after 10 seconds. The
 * RecognitionListener callbacks update the status text and the listening flag, and both onResults
 * and onError finish with resetUi, which drops pending handler messages and restores the button.
 * Callers launch it with startMe4Result and read the choice with getResultByIntent in
 * onActivityResult.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.speech.VoiceRecognitionService;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.net.NetResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class BaiduVoiceRecActivity extends BaseActivity implements RecognitionListener, View.OnClickListener{
	private static  final  String TAG="BaseActivity";
	private SpeechRecognizer recognizer;

    /**
     * Set true in onReadyForSpeech and false on end of speech, error or results; onClick reads it
     * to choose between stopping and starting a session.
     */
    private boolean listening;

    private TextView emptyText,replayTipText,statusText,tipText;
    private View beginButton, circleView;

    private ResultAdapter adapter;

    private ListView resultList;

    public static void startMe4Result(Activity act,int requestCode){
    	Intent i=new Intent(act,BaiduVoiceRecActivity.class);
    	act.startActivityForResult(i, requestCode);
    }
    
    /**
     * Returns null for a null intent, which is what the caller receives when the screen closes
     * without setResult, for example on the return button.
     */
    public static String getResultByIntent(Intent i){
    	return  i!=null?i.getStringExtra("result_key"):null;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidu_voice_rec);
        findViewById(R.id.imgbtn_Return).setOnClickListener(this);
        findViewById(R.id.begin).setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.empty);
        resultList = (ListView) findViewById(R.id.list);
        // The list shows emptyText whenever the adapter reports zero items.
        resultList.setEmptyView(emptyText);
        adapter = new ResultAdapter(this);
        resultList.setAdapter(adapter);
        // The adapter is also the row click listener, so tapping a row hands that phrase back to
        // the caller.
        resultList.setOnItemClickListener(adapter);
        statusText = (TextView) findViewById(R.id.title);
        circleView = findViewById(R.id.circle_1);
        tipText = (TextView) findViewById(R.id.tip);
        replayTipText = (TextView) findViewById(R.id.replay_tip);
        emptyText = (TextView) findViewById(R.id.empty);
        beginButton = findViewById(R.id.begin);
        

        // The recognizer must exist before WHAT_START fires. The 1.5 second delay starts listening
        // without a tap, and a tap that arrives first runs startRecognition, which removes this
        // pending message.
        createRecognizer();
        handler.sendEmptyMessageDelayed(WHAT_START, 1500);
    }

    @Override
    protected void onDestroy() {
    	if(recognizer!=null)
    		recognizer.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.imgbtn_Return:
			finish();
			break;
		case R.id.begin:
			 // listening only turns true once onReadyForSpeech arrives, so a tap between
			 // startListening and that callback starts a fresh session (the old one is cancelled
			 // first) instead of stopping.
			 if (listening) {
		            recognizer.stopListening();
		            beginButton.setSelected(false);
		        } else {
		            beginButton.setSelected(true);
		            startRecognition();
		        }
			break;
		default:
			break;
		}
    }
   
    @Override
    protected void onPause() {
    	// Only on a real finish: resetUi drops queued start and stop messages so the handler does
    	// not drive the recognizer after teardown, and cancel abandons the session in progress.
    	if(isFinishing()){
    		resetUi();
    		recognizer.cancel();
    	}
        super.onPause();
    }
    
    private static final int WHAT_START = 1;
    private static final int WHAT_STOP = 2;
    /**
     * Created in a field initializer on the UI thread, so its messages run on the main looper and
     * may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_START:
                    startRecognition();
                    break;
                case WHAT_STOP:
                    stopRecognition();
                    break;
                default:
                    break;
            }
        }
    };


    private void startRecognition() {
        // Clearing both messages first keeps an older 10 second stop from cutting the new session
        // short and a pending auto-start from restarting it.
        handler.removeMessages(WHAT_START);
        handler.removeMessages(WHAT_STOP);
        recognizer.cancel();

        Intent intent = new Intent();
        bindParams(intent);
        // putExtra replaces any "vad" value bindParams copied from preferences, so "touch" always
        // wins over a stored setting.
        intent.putExtra("vad", "touch");

        recognizer.startListening(intent);
        // Safety stop: after 10 seconds stopListening asks the recognizer to finish with the audio
        // it has, which then ends in onResults or onError and resets the UI.
        handler.sendEmptyMessageDelayed(WHAT_STOP, 10000);
        replayTipText.setText("点击停止");
        beginButton.setSelected(true);
    }



    private void stopRecognition() {
        recognizer.stopListening();
    }

    /**
     * Leaves the listening flag alone; the recognition callbacks own that flag.
     */
    private void resetUi() {
    	handler.removeMessages(WHAT_START);
        handler.removeMessages(WHAT_STOP);
        replayTipText.setText("点击重说");
        beginButton.setSelected(false);
    }

    /** 创建语音识别器*/
    private void createRecognizer() {
    	// Binds to the VoiceRecognitionService component instead of the system default recognizer.
    	recognizer = SpeechRecognizer.createSpeechRecognizer(this, new ComponentName(this, VoiceRecognitionService.class));
        recognizer.setRecognitionListener(this);
    }

    /**
     * Each optional preference is copied only if its key exists, keeping the text before the first
     * comma and trimming it, so a stored "12,abc" becomes "12". sample and prop go through
     * Integer.parseInt, so a non-numeric value there throws NumberFormatException.
     */
    public void bindParams(Intent intent) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // tips_sound defaults to true, so the five sound resource ids are sent unless the
        // preference is explicitly off.
        if (sp.getBoolean("tips_sound", true)) {
            intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
            intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
            intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
            intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
            intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
        }
        if (sp.contains("infile")) {
            // Unlike the keys below, infile is sent even when the trimmed value is empty.
            String tmp = sp.getString("infile", "").replaceAll(",.*", "").trim();
            intent.putExtra("infile", tmp);
        }

        if (sp.getBoolean("outfile", false)) {
            intent.putExtra("outfile", "sdcard/outfile.pcm");
        }

        if (sp.contains("sample")) {
            String tmp = sp.getString("sample", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("sample", Integer.parseInt(tmp));
            }
        }

        if (sp.contains("language")) {
            String tmp = sp.getString("language", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("language", tmp);
            }
        }

        if (sp.contains("nlu")) {
            String tmp = sp.getString("nlu", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("nlu", tmp);
            }
        }

        if (sp.contains("vad")) {
            String tmp = sp.getString("vad", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("vad", tmp);
            }
        }

        if (sp.contains("prop")) {
            String tmp = sp.getString("prop", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("prop", Integer.parseInt(tmp));
            }
        }

    }



    @Override
    public void onReadyForSpeech(Bundle params) {
        statusText.setText("请说话...");
        listening = true;
        logMessage("onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech() {
        statusText.setText("正在接受...");
        logMessage("onBeginningOfSpeech");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        logMessage("onEndOfSpeech");
        listening = false;
    }

    /**
     * Each known error code is mapped to a message; a code outside the switch leaves sb empty, so
     * the failure branch shows the heading with a blank tip.
     */
    @Override
    public void onError(int error) {
        listening = false;
        StringBuilder sb = new StringBuilder();
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append("连接超时");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
            	sb.append("网络连接失败");
            	break;
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append("音频问题");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append("服务端错误");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append("其它客户端错误");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append("没有语音输入");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append("没有匹配的识别结果");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
            	sb.append("服务忙");
            	break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
            	sb.append("权限不足");
            	break;
            default:
                break;
        }
        // Speech timeout, no match and server error are all shown as "no speech heard" with
        // example phrases; audio and permission errors open a microphone-permission dialog;
        // anything else shows the mapped message.
        if(error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT || error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SERVER){
        	statusText.setText("你好像没有说话");
        	tipText.setText("你可以这样说：");
        	tipText.setVisibility(View.VISIBLE);
        	emptyText.setVisibility(View.VISIBLE);
        }else if(error == SpeechRecognizer.ERROR_AUDIO || error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS){
        	DialogManager.showServerErrorDialog(this,null,"请打开录音权限","麦克风未授权，请在系统设置中打开麦克风权限");
        }else{
        	statusText.setText("识别失败：");
            tipText.setText(sb.toString());
            tipText.setVisibility(View.VISIBLE);
        }
        resetUi();
        logMessage("识别失败："+sb.toString());
    }

    @Override
    public void onResults(Bundle results) {
        // If the bundle has no result list, nbest is null, getCount returns 0 and the empty view
        // stays visible; a non-empty list makes the ListView hide it again after
        // notifyDataSetChanged.
        listening = false;
        statusText.setText("您要找的是：");
        tipText.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        adapter.setNameList(nbest);
        adapter.notifyDataSetChanged();
        logMessage("识别成功  size:"+adapter.getCount());
        // origin_result is only logged, pretty-printed with a 4-space indent; missing or malformed
        // JSON throws and is logged raw instead.
        String json_res = results.getString("origin_result");
        try {
            logMessage("origin_result=\n" + new JSONObject(json_res).toString(4));
        } catch (Exception e) {
            logMessage("origin_result=[warning: bad json]\n" + json_res);
        }
        resetUi();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // Only event type 11 is handled, logging its "reason"; concatenating with "" turns a
        // missing reason into the text "null".
        switch (eventType) {
            case 11:
                String reason = params.get("reason") + "";
                logMessage("EVENT_ERROR, " + reason);
                break;
            default:
                break;
        }
    }



    private class ResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Holds the very list passed to setNameList; getCount treats null as empty.
         */
        private ArrayList<String> nameList;

        private Context context;

        public ResultAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return nameList == null ? 0 : nameList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = null;
            ResultHolder holder = null;
            // Reuses recycled rows, reading their TextView from the holder stored as the view tag
            // instead of inflating again.
            if (convertView == null) {
                layout = View.inflate(context, R.layout.baidu_voice_rec_list_item, null);
                holder = new ResultHolder();
                holder.nameView = (TextView) layout.findViewById(R.id.name);
                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (ResultHolder) layout.getTag();
            }

            bindName(holder, nameList.get(position));
            return layout;
        }

        private void bindName(ResultHolder holder, String name) {
            holder.nameView.setText(name);
        }

        public ArrayList<String> getNameList() {
            return nameList;
        }

        public void setNameList(ArrayList<String> nameList) {
            this.nameList = nameList;
        }

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A null entry finishes without setResult, so the caller sees RESULT_CANCELED and a
			// null result.
			String name=nameList.get(position);
			if(name!=null){
				Intent i=new Intent();
				i.putExtra("result_key",name);
				setResult(RESULT_OK, i);
			}
			finish();
		}
    }

    private class ResultHolder {
        TextView nameView;
    }
   

	@Override
	protected boolean onNetResponseSuc(NetResult result) {
		return false;
	}

	
	private void logMessage(String msg){
		Log.d(TAG, "----"+msg);
	}
}
