/*
 * Gives a press-and-hold manual control screen for the arm. Each of eight buttons sends one
 * single-letter, newline-ended command through the shared BTManager instance when pressed, and
 * sends "i\n" when released or cancelled. While the finger is down, the panel for that part of the
 * arm shows a glowing background. onCreate inflates the layout, finds the four panels and wires
 * the return button. The eight buttons get their listeners in button_settings, which runs from
 * onResume, so the listeners are set again each time the screen returns to the front. All sending
 * goes through writeMsg.
 */
package cog.smartroboticarm.Control;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cog.smartroboticarm.BaseActivity;
import cog.smartroboticarm.R;

import com.example.android.bluetoothlegatt.bt.BTManager;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;

public class ControlActivity extends BaseActivity {
    /**
     * The eight press-and-hold buttons; they are assigned only in button_settings, so they stay
     * null until the first onResume has run.
     */
    Button claw_open,claw_close,uj_up,uj_down,lj_up,lj_down,base_left,base_right;
    TextView testing;
    /**
     * Background panels, one per arm part; each is shared by a pair of opposite buttons, so both
     * buttons of a pair light and unlight the same panel.
     */
    LinearLayout ll_claw,ll_upper_joint,ll_lower_joint,ll_base;
    Button btn_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_layout);
        btn_return = (Button) findViewById(R.id.btn_m_return);
        testing=(TextView) findViewById(R.id.tv_testing);
        ll_base =(LinearLayout)findViewById(R.id.control_ll_base);
        ll_claw=(LinearLayout)findViewById(R.id.control_ll_claw);
        ll_upper_joint =(LinearLayout)findViewById(R.id.control_ll_upper_joint);
        ll_lower_joint =(LinearLayout)findViewById(R.id.control_ll_lower_joint);
        // The return button only finishes this screen; it sends no command of its own.
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Looks up each button and sets its touch listener; because a View holds a single
     * OnTouchListener, running this again on every onResume replaces the old listeners rather than
     * stacking them. Press strings per pair: claw open "e" and close "f", upper joint up "c" and
     * down "d", lower joint up "a" and down "b", base left "h" and right "g".
     */
    private void button_settings(){

        claw_open =(Button)findViewById(R.id.btn_m_clawo);
        claw_open.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only DOWN and UP (or CANCEL, when the touch is taken away mid-press) are acted
                // on. MOVE and other actions fall through and send nothing, so a held finger
                // produces exactly one command and one "i\n".
                if(motionEvent.getAction()==ACTION_DOWN){
                    writeMsg("e\n");
                    ll_claw.setBackgroundResource(R.mipmap.control_claw_glow);
                }else if( motionEvent.getAction()==ACTION_UP || motionEvent.getAction()==ACTION_CANCEL){
                    // Release and cancel send the same "i\n" whichever button was pressed, and put
                    // the panel back to its non-glow image.
                    writeMsg("i\n");
                    ll_claw.setBackgroundResource(R.mipmap.control_claw_non_glow);
                }
                // Returning true consumes every event, including the MOVE events ignored above, so
                // the Button's own click and pressed-state handling never runs for these touches.
                return true;
            }
        });
        claw_close =(Button)findViewById(R.id.btn_m_clawc);
        // Shares ll_claw with claw_open, so releasing either claw button clears the claw glow.
        claw_close.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==ACTION_DOWN){
                    writeMsg("f\n");
                    ll_claw.setBackgroundResource(R.mipmap.control_claw_glow);
                }else if( motionEvent.getAction()==ACTION_UP || motionEvent.getAction()==ACTION_CANCEL){
                    writeMsg("i\n");
                    ll_claw.setBackgroundResource(R.mipmap.control_claw_non_glow);
                }
                return true;
            }
        });


        // Same pattern for the upper joint pair, both driving ll_upper_joint.
        uj_up =(Button)findViewById(R.id.btn_m_upju);
        uj_up.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==ACTION_DOWN){
                    writeMsg("c\n");
                    ll_upper_joint.setBackgroundResource(R.mipmap.control_upper_joint_glow);
                }else if( motionEvent.getAction()==ACTION_UP || motionEvent.getAction()==ACTION_CANCEL){
                    writeMsg("i\n");
                    ll_upper_joint.setBackgroundResource(R.mipmap.control_upper_joint_non_glow);
                }
                return true;
            }
        });
        uj_down =(Button)findViewById(R.id.btn_m_upjd);
        uj_down.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction()==ACTION_DOWN){
                    writeMsg("d\n");
                    ll_upper_joint.setBackgroundResource(R.mipmap.control_upper_joint_glow);
                }else if( motionEvent.getAction()==ACTION_UP || motionEvent.getAction()==ACTION_CANCEL){
                    writeMsg("i\n");
                    ll_upper_joint.setBackgroundResource(R.mipmap.control_upper_joint_non_glow);
                }
                return true;
            }
        });
        // Same pattern for the lower joint pair, both driving ll_lower_joint.
        lj_up =(Button)findViewById(R.id.btn_m_lwju);
        lj_up.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==ACTION_DOWN){
                    writeMsg("a\n");
                    ll_lower_joint.setBackgroundResource(R.mipmap.control_lower_joint_glow);
                }else if( motionEvent.getAction()==ACTION_UP || motionEvent.getAction()==ACTION_CANCEL){
                    writeMsg("i\n");
                    ll_lower_joint.setBackgroundResource(R.mipmap.control_lower_joint_non_glow);
                }
                return true;
            }
        });
        lj_down =(Button)findViewById(R.id.btn_m_lwjd);
        lj_down.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==ACTION_DOWN){
                    writeMsg("b\n");
                    ll_lower_joint.setBackgroundResource(R.mipmap.control_lower_joint_glow);
                }else if( motionEvent.getAction()==ACTION_UP || motionEvent.getAction()==ACTION_CANCEL){
                    writeMsg("i\n");
                    ll_lower_joint.setBackgroundResource(R.mipmap.control_lower_joint_non_glow);
                }
                return true;
            }
        });


        // Same pattern for the base pair, both driving ll_base.
        base_left =(Button)findViewById(R.id.btn_m_basel);
        base_left.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==ACTION_DOWN){
                    writeMsg("h\n");
                    ll_base.setBackgroundResource(R.mipmap.control_base_glow);
                }else if( motionEvent.getAction()==ACTION_UP || motionEvent.getAction()==ACTION_CANCEL){
                    writeMsg("i\n");
                    ll_base.setBackgroundResource(R.mipmap.control_base_non_glow);
                }
                return true;
            }
        });
        base_right =(Button)findViewById(R.id.btn_m_baser);
        base_right.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==ACTION_DOWN){
                    writeMsg("g\n");
                    ll_base.setBackgroundResource(R.mipmap.control_base_glow);
                }else if( motionEvent.getAction()==ACTION_UP || motionEvent.getAction()==ACTION_CANCEL){
                    writeMsg("i\n");
                    ll_base.setBackgroundResource(R.mipmap.control_base_non_glow);

                }
                return true;
            }
        });



    }

    /**
     * Listeners are attached here rather than in onCreate, so the eight buttons react only after
     * onResume has run, which Android calls after onCreate and onStart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        button_settings();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * The command strings already end in "\n", and this passes them to the BTManager singleton
     * unchanged, adding nothing.
     */
    private void writeMsg(String s) {

        BTManager.Companion.getInstance().writeMsg(s);
    }

}
