/*
 * Follows a voice search from the main screen's voice button, through the search screen, to the
 * voice screen. The speech result is fed in by driving the recognition service directly. The first
 * heard phrase is tapped, and the voice screen's result is handed back to the search screen. The
 * test then waits for search results and expects the first one to be "五一广场". The order matters:
 * the voice screen must have created its recognizer before hear reads the latest one, and each
 * result is read only after the screen that sets it has acted.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.AttributionSource;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.speech.IRecognitionListener;
import android.speech.RecognitionService;
import android.widget.ListView;

import com.baidu.speech.VoiceRecognitionService;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;
import com.bridedex.tingba.bean.CoordInfoBean;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

public class BaiduVoiceRecActivityTest extends AppTestCase {

    /**
     * On a phone the recognizer binds the service it names and the platform calls its onStartListening;
     * Robolectric's recognizer binds nothing (and has no permission checker), so the request is handed on here.
     */
    static void hear(BaiduVoiceRecActivity a) throws Exception {
        // The recognizer's last intent is the request the voice screen made, and it is passed on
        // to the service as it stands.
        Intent request = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        Binder binder = new Binder();
        // Every listener call is forwarded to the activity's public method with the same name and
        // parameter types, so the activity must declare each method the service calls, or
        // getMethod throws; asBinder returns one fixed Binder.
        IRecognitionListener back = (IRecognitionListener) Proxy.newProxyInstance(IRecognitionListener.class.getClassLoader(),
                new Class<?>[] {IRecognitionListener.class}, (p, m, args) -> m.getName().equals("asBinder") ? binder
                        : a.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(a, args));
        VoiceRecognitionService service = Robolectric.setupService(VoiceRecognitionService.class);
        // The Callback constructor isn't public, so it is called reflectively with the service,
        // the forwarding listener and the activity's attribution source.
        RecognitionService.Callback callback = ReflectionHelpers.callConstructor(RecognitionService.Callback.class,
                from(RecognitionService.class, service), from(IRecognitionListener.class, back), from(AttributionSource.class, a.getAttributionSource()));
        // onStartListening is protected, so it is also called reflectively, as the platform would
        // call it.
        ReflectionHelpers.callInstanceMethod(service, "onStartListening", from(Intent.class, request), from(RecognitionService.Callback.class, callback));
    }

    @Test
    public void spokenPlaceIsSearched() throws Exception {
        ParkingMainActivity main = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        main.findViewById(R.id.voice).performClick();
        NewParkSearchActivity search = Robolectric.buildActivity(NewParkSearchActivity.class, started(main, NewParkSearchActivity.class)).setup().get();
        Intent toVoice = started(search, BaiduVoiceRecActivity.class);
        BaiduVoiceRecActivity voice = Robolectric.buildActivity(BaiduVoiceRecActivity.class, toVoice).setup().get();
        // Advancing the clock 1.5 s lets the voice screen reach the point where a recognizer
        // exists with a request, which hear needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        hear(voice);
        ListView heard = (ListView) voice.findViewById(R.id.list);
        waitFor(() -> heard.getAdapter().getCount() > 0);
        shadowOf(heard).performItemClick(0);
        // The tapped phrase becomes the voice screen's result, which is handed back to the search
        // screen's request.
        shadowOf(search).receiveResult(toVoice, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        ListView found = (ListView) search.findViewById(R.id.corlist_SearchResult);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        assertEquals("五一广场", ((CoordInfoBean) found.getAdapter().getItem(0)).getDesc());
    }
}
