/*
 * Turns speech into text for one input field. show checks that recognition is available and that
 * audio recording is granted, then starts the platform recognizer with a free-form zh-CN request
 * and puts up a hint popup. The recognizer is created on first use, reports back to this object as
 * its listener, and is kept until release. Results close the popup and insert the best match at
 * the cursor, and errors close it and toast.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 语音输入：用系统的语音识别，把识别出的文字插入到输入框的光标处
 */
public class VoiceInputHelper implements RecognitionListener, View.OnClickListener {
    private final Context context;
    private final EditText editText;
    /**
     * Null until the first show that gets past both checks, and null again after release; every
     * show in between reuses it.
     */
    private SpeechRecognizer recognizer;
    private PopupWindow listeningPopup;

    public VoiceInputHelper(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    /** Starts listening and shows "listening" at the bottom of the given view; a tap on it ends the speech. */
    public void show(View anchor) {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            Toast.makeText(context, "当前设备不支持语音输入", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without the grant, show only asks for it (on Android 6+ and only from an Activity) and
        // returns, so show has to be called again once the user allows it.
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
                ((Activity) context).requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
            }
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
        TextView hint = new TextView(context);
        hint.setText("正在聆听，请说话…（点此结束）");
        hint.setPadding(40, 30, 40, 30);
        hint.setBackgroundColor(0xcc000000);
        hint.setTextColor(0xffffffff);
        hint.setOnClickListener(this);
        // Closes a popup left over from an earlier show before the field is replaced, so repeated
        // calls leave no stray window.
        dismissPopup();
        listeningPopup = new PopupWindow(hint, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        listeningPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
    }

    /**
     * stopListening ends capture but still delivers what was heard to onResults, while stop
     * cancels and delivers nothing.
     */
    public void onClick(View v) {
        if (recognizer != null) {
            recognizer.stopListening();
        }
        dismissPopup();
    }

    public void stop() {
        if (recognizer != null) {
            recognizer.cancel();
        }
        dismissPopup();
    }

    public void release() {
        dismissPopup();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    private void dismissPopup() {
        if (listeningPopup != null) {
            listeningPopup.dismiss();
            listeningPopup = null;
        }
    }

    public void onResults(Bundle results) {
        dismissPopup();
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first candidate is used, and a missing or empty list changes nothing.
        if (texts != null && !texts.isEmpty()) {
            // getSelectionStart is -1 when there is no cursor, and the clamp turns that into 0.
            // For example, with the cursor at 3 in "abcdef" and the result "xy", the field becomes
            // "abcxydef".
            int at = Math.max(0, editText.getSelectionStart());
            editText.getText().insert(at, texts.get(0));
        }
    }

    public void onError(int error) {
        dismissPopup();
        // No-match gets a prompt to speak again, and every other error code shares one message.
        Toast.makeText(context, error == SpeechRecognizer.ERROR_NO_MATCH ? "没有听清，请再说一次" : "语音识别出错",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * These callbacks are required by RecognitionListener and do nothing, so partial results never
     * reach the field.
     */
    public void onReadyForSpeech(Bundle params) {
    }

    public void onBeginningOfSpeech() {
    }

    public void onRmsChanged(float rmsdB) {
    }

    public void onBufferReceived(byte[] buffer) {
    }

    public void onEndOfSpeech() {
    }

    public void onPartialResults(Bundle partialResults) {
    }

    public void onEvent(int eventType, Bundle params) {
    }
}
