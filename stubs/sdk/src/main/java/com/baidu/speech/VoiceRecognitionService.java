// Stand-in for the Baidu speech recognition service: hears the system property tingba.voice (default 五一广场).
package com.baidu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import org.json.JSONArray;

public class VoiceRecognitionService extends RecognitionService {
	@Override
	protected void onStartListening(Intent intent, Callback callback) {
		// No audio is recorded; the result is a fixed text from a system property, where the Baidu
		// service recognises real speech.
		ArrayList<String> heard = new ArrayList<String>();
		heard.add(System.getProperty("tingba.voice", "五一广场"));
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
		results.putString("origin_result", "{\"results_recognition\":" + new JSONArray(heard) + "}");
		try {
			callback.readyForSpeech(new Bundle());
			callback.beginningOfSpeech();
			callback.endOfSpeech();
			callback.results(results);
		} catch (RemoteException e) {
		}
	}

	@Override
	protected void onStopListening(Callback callback) {
	}

	@Override
	protected void onCancel(Callback callback) {
	}
}
