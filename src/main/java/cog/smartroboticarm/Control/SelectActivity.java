/*
 * Shows the mode picker that leads either to manual button control (ControlActivity) or to voice
 * control (VoiceActivity). Each mode has an image and a button with identical listeners. Touching
 * down on either view switches the image to its pressed picture and the button to a red
 * background. Lifting the finger restores the normal picture and the yellow background, then
 * starts that mode's screen. The home button finishes this screen when the finger lifts. Every
 * listener returns false, so no touch is consumed and the views still run their default touch
 * handling.
 */
package cog.smartroboticarm.Control;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import cog.smartroboticarm.BaseActivity;
import cog.smartroboticarm.R;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;

public class SelectActivity extends BaseActivity {
    /**
     * The image and button of each mode are fields because each listener changes both views of its
     * pair.
     */
    private ImageView img_manual, img_voice;
    private Button btn_manual, btn_voice;
    private ImageButton btn_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select__page);
        img_manual = (ImageView) findViewById(R.id.img_select_manual);
        img_voice = (ImageView) findViewById(R.id.img_select_voice);
        btn_manual = (Button) findViewById(R.id.btn_select_manual);
        btn_voice = (Button) findViewById(R.id.btn_select_voice);
        btn_home = (ImageButton) findViewById(R.id.btn_m_return);
        btn_home.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP acts; no bounds check is made, so once this button has seen a
                // press, lifting the finger anywhere finishes the screen.
                if (event.getAction()==ACTION_DOWN){

                }else if(event.getAction()==ACTION_UP){
                    finish();
                }
                return false;
            }
        });


        // img_manual and btn_manual share the same behaviour, so touching either view gives the
        // same pressed look and opens ControlActivity.
        img_manual.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == ACTION_DOWN) {
                    img_manual.setImageResource(R.drawable.select_manual1);
                    btn_manual.setBackgroundResource(R.drawable.coding_btn_red_bg);
                } else if (event.getAction() == ACTION_UP) {
                    img_manual.setImageResource(R.drawable.select_manual);
                    btn_manual.setBackgroundResource(R.drawable.coding_btn_yellow_bg);
                    // The unpressed look is restored before the next screen starts. This screen
                    // does not finish, so it stays behind the new one and shows the yellow state
                    // on return.
                    Intent intent = new Intent(SelectActivity.this, ControlActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });

        btn_manual.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == ACTION_DOWN) {
                    img_manual.setImageResource(R.drawable.select_manual1);
                    btn_manual.setBackgroundResource(R.drawable.coding_btn_red_bg);
                } else if (event.getAction() == ACTION_UP) {
                    img_manual.setImageResource(R.drawable.select_manual);
                    btn_manual.setBackgroundResource(R.drawable.coding_btn_yellow_bg);
                    Intent intent = new Intent(SelectActivity.this, ControlActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });

        // Voice pair: same pattern as the manual pair, using the voice pictures and opening
        // VoiceActivity.
        img_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == ACTION_DOWN) {
                    img_voice.setImageResource(R.drawable.select_voice1);
                    btn_voice.setBackgroundResource(R.drawable.coding_btn_red_bg);
                } else if (event.getAction() == ACTION_UP) {
                    img_voice.setImageResource(R.drawable.select_voice);
                    btn_voice.setBackgroundResource(R.drawable.coding_btn_yellow_bg);
                    Intent intent = new Intent(SelectActivity.this, VoiceActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });

        btn_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == ACTION_DOWN) {
                    img_voice.setImageResource(R.drawable.select_voice1);
                    btn_voice.setBackgroundResource(R.drawable.coding_btn_red_bg);
                } else if (event.getAction() == ACTION_UP) {
                    img_voice.setImageResource(R.drawable.select_voice);
                    btn_voice.setBackgroundResource(R.drawable.coding_btn_yellow_bg);
                    Intent intent = new Intent(SelectActivity.this, VoiceActivity.class);
                    startActivity(intent);
                }

                return false;
            }
        });


    }


}
