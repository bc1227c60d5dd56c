/*
 * Runs voice control of the arm. A toggle starts Android's SpeechRecognizer, and the spoken
 * alternatives it returns are matched against fixed English phrases, each tied to one arm command.
 * The activity is its own RecognitionListener, so recognition callbacks arrive in the methods
 * below. onEndOfSpeech and most errors uncheck the toggle, and the toggle's listener then calls
 * stopListening. A matched phrase turns its label yellow and sends the command string resource
 * through BTManager; 2.5 seconds later it sends "i\n" and turns the label back to white. The
 * shared found flag decides whether a "No such command" toast follows the results, and pausing the
 * screen sends the stop string resource and stops listening.
 */
package cog.smartroboticarm.Control;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cog.smartroboticarm.BaseActivity;
import cog.smartroboticarm.R;

import com.example.android.bluetoothlegatt.bt.BTManager;

import java.util.ArrayList;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;

public class VoiceActivity extends BaseActivity implements RecognitionListener {

    /**
     * Created once in onCreate and destroyed in onDestroy; every start and stop of listening goes
     * through this one instance.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Built once in onCreate and reused for every startListening call made by the toggle.
     */
    private Intent recognizerIntent;
    private TextView lb_openClaw;
    private TextView lb_closeClaw;
    private TextView lb_baseLeft;
    private TextView lb_baseRight;
    private TextView lb_upperUp;
    private TextView lb_upperDown;
    private TextView lb_lowerUp;
    private TextView lb_lowerDown;
    private TextView lb_stop;
    private ToggleButton toggleButton;
    private ImageButton btn_home;

    /**
     * Set true by any matched phrase in onResults and cleared by onEndOfSpeech and onError; if it
     * is still false after the results loop, the toast is shown.
     */
    private boolean found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice__page);
        toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
        btn_home = (ImageButton)findViewById(R.id.btn_m_return2);
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // The listener is set right after creation, before the toggle can call startListening, so
        // every callback lands in this activity.
        speechRecognizer.setRecognitionListener(this);


        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks for English, the web-search language model and at most 3 alternatives. onResults
        // compares each of those alternatives against English phrases only.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                this.getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);

        lb_openClaw = (TextView) findViewById(R.id.lb_clawopen);
        lb_closeClaw = (TextView) findViewById(R.id.lb_clawclose);
        lb_baseLeft = (TextView) findViewById(R.id.lb_baseleft);
        lb_baseRight = (TextView) findViewById(R.id.lb_baseright);
        lb_upperUp = (TextView) findViewById(R.id.lb_upperup);
        lb_upperDown = (TextView) findViewById(R.id.lb_upperdown);
        lb_lowerUp = (TextView) findViewById(R.id.lb_lowerup);
        lb_lowerDown = (TextView) findViewById(R.id.lb_lowerdown);




        btn_home.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==ACTION_DOWN){

                }else if(event.getAction()==ACTION_UP){
                    finish();
                }
                return false;
            }
        });

        // Checking starts listening and unchecking stops it. When onEndOfSpeech or getErrorText
        // unchecks the toggle from code, listening is stopped through this same listener.
        toggleButton.setOnCheckedChangeListener(
                new ToggleButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            speechRecognizer.startListening(recognizerIntent);
                        } else {
                            speechRecognizer.stopListening();
                        }
                    }
                });
    }

    private void writeMsg(String s) {
        BTManager.Companion.getInstance().writeMsg(s);
    }

    private void delay(int time){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run() {
                writeMsg(getString(R.string.stop));
            }
        }, time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        speechRecognizer.stopListening();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("VoicePage","onPause happened");
        // Sends the string resource named stop each time the screen leaves the foreground. The
        // delayed "i\n" posts from onResults are not removed here and still run when due.
        writeMsg(getString(R.string.stop));
        speechRecognizer.stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Made in onCreate, so a screen that closes or rotates lets go of its recognition service
        speechRecognizer.destroy();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.d("Speech", "onReadyForSpeech");

    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d("Speech", "start");

    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        Log.d("Speech", "end");
        // Unchecking the toggle fires its listener, which calls stopListening, so each utterance
        // needs a fresh tap on the toggle to listen again.
        toggleButton.setChecked(false);
        found = false;
    }

    @Override
    public void onError(int error) {
        // getErrorText gives the log text and also, for most codes, unchecks the toggle and may
        // show a toast.
        Log.d("Speech", "FAILED " + getErrorText(error));
        found = false;
    }

    @Override
    public void onResults(Bundle results) {
        Log.d("Speech", "on results");


        // Holds up to 3 alternatives, as capped by EXTRA_MAX_RESULTS in the intent.
        ArrayList<String> matches = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String result = "";


        // Joins the alternatives with newlines only for the log line below; for example, "base
        // left" and "bass left" give "base left\nbass left\n".
        for (String array: matches
                ) {
            result += array + "\n";
        }

        Log.d("Speech", "Detected: " + result);
        // Created on the main thread inside this callback, so all delayed release posts from this
        // batch run on the main looper and can change the labels.
        Handler handler = new Handler();
        // Every alternative is tested, not just the first, and matching is exact and
        // case-sensitive. If the list holds both "base left" and "bass left", the base-left
        // command is sent twice and two "i\n" posts are scheduled 2500 ms out.
        for (String str : matches) {
            // Each branch accepts the phrase plus several fixed misheard forms, and any of them
            // maps to the same command; a phrase with different case or extra words matches
            // nothing.
            if (str.equals("lower joint up") ||
                    str.equals("Noah joins up") ||
                    str.equals("floor joints up") ||
                    str.equals("lower joint sup") ||
                    str.equals("Lola join up") ||
                    str.equals("Lord drawings up")
                    ) {
                Log.d("Speech", "lower joint up");
                lb_lowerUp.setTextColor(Color.YELLOW);
                writeMsg(getString(R.string.LJup));
                found=true;
                // After 2500 ms it sends "i\n" and resets the label. A voice command therefore
                // runs for a fixed time, while a manual button runs until it is released.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeMsg("i\n");
                        lb_lowerUp.setTextColor(Color.WHITE);
                    }
                }, 2500);


            } else if (str.equals("lower joint down") ||
                    str.equals("lower joints down") ||
                    str.equals("lower Johnstown") ||
                    str.equals("Lord John down")
                    ) {
                Log.d("Speech", "lower joint down");
                lb_lowerDown.setTextColor(Color.YELLOW);
                writeMsg(getString(R.string.LJdown));
                found=true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeMsg("i\n");
                        lb_lowerDown.setTextColor(Color.WHITE);
                    }
                }, 2500);

            } else if (str.equals("upper joint up") ||
                    str.equals("Papa John's up") ||
                    str.equals("Papa John up")
                    ) {
                Log.d("Speech", "upper joint up");
                lb_upperUp.setTextColor(Color.YELLOW);
                writeMsg(getString(R.string.UJup));
                found=true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeMsg("i\n");
                        lb_upperUp.setTextColor(Color.WHITE);
                    }
                }, 2500);

            } else if (str.equals("upper joint down") ||
                    str.equals("Papa John's down") ||
                    str.equals("Papa John's downtown")
                    ) {
                Log.d("Speech", "upper joint down");
                lb_upperDown.setTextColor(Color.YELLOW);
                writeMsg(getString(R.string.UJdown));
                found=true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeMsg("i\n");
                        lb_upperDown.setTextColor(Color.WHITE);
                    }
                }, 2500);

            } else if (str.equals("open the claw") ||
                    str.equals("open the floor") ||
                    str.equals("open to call")
                    ) {
                Log.d("Speech", "open the claw");
                lb_openClaw.setTextColor(Color.YELLOW);
                writeMsg(getString(R.string.clawOpen));
                found=true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeMsg("i\n");
                        lb_openClaw.setTextColor(Color.WHITE);
                    }
                }, 2500);

            } else if (str.equals("close the claw") ||
                    str.equals("close the call") ||
                    str.equals("close to floor")
                    ) {
                Log.d("Speech", "close the claw");
                lb_closeClaw.setTextColor(Color.YELLOW);
                writeMsg(getString(R.string.clawClose));
                found=true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeMsg("i\n");
                        lb_closeClaw.setTextColor(Color.WHITE);
                    }
                }, 2500);

            } else if (str.equals("base left") ||
                    str.equals("face left") ||
                    str.equals("bass left")
                    ) {
                Log.d("Speech", "base left");
                lb_baseLeft.setTextColor(Color.YELLOW);
                writeMsg(getString(R.string.baseLeft));
                found=true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeMsg("i\n");
                        lb_baseLeft.setTextColor(Color.WHITE);
                    }
                }, 2500);

            } else if (str.equals("base right") ||
                    str.equals("face right") ||
                    str.equals("bass right")
                    ) {
                Log.d("Speech", "base right");
                lb_baseRight.setTextColor(Color.YELLOW);
                writeMsg(getString(R.string.baseRight));
                found=true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeMsg("i\n");
                        lb_baseRight.setTextColor(Color.WHITE);
                    }
                }, 2500);

            } else
                continue;

        }
        // found was last cleared by onEndOfSpeech or onError, so the toast shows when no
        // alternative has matched since then.
        if(!found){
            Toast.makeText(VoiceActivity.this, "No such command", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    /**
     * Maps a SpeechRecognizer error code to a log message. As side effects, it unchecks the toggle
     * for every code except ERROR_CLIENT, and shows the "Please try again" toast only for no
     * match, recognizer busy and server errors. The toast is built on every call but shown only in
     * those three cases. Unknown codes get the default message and also uncheck the toggle, which
     * stops listening through the toggle's listener.
     */
    public String getErrorText(int errorCode) {
        String message;
        CharSequence text = "Please try again";
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(this, text, duration);
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = "Audio recording error";
                toggleButton.setChecked(false);
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = "Client side error";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = "Insufficient permissions";
                toggleButton.setChecked(false);
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = "Network error";
                toggleButton.setChecked(false);
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "Network timeout";
                toggleButton.setChecked(false);
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = "No match";
                toggleButton.setChecked(false);
                toast.show();
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = "RecognitionService busy";
                toggleButton.setChecked(false);
                toast.show();
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = "error from server";
                toggleButton.setChecked(false);
                toast.show();
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = "No speech input";
                toggleButton.setChecked(false);
                break;
            default:
                message = "Didn't understand, please try again.";
                toggleButton.setChecked(false);

                break;
        }
        return message;
    }
}
