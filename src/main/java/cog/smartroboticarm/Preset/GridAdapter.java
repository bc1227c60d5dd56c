/*
 * Feeds a grid of saved programs from three parallel lists of IDs, dates and step texts, and can
 * play one saved program back over Bluetooth. getView fills one cell per list position with a
 * number, the date and the step text. read loads a database row by the ID at a position, splits
 * eight of its values at ':' into a command and a duration, and stores them in commandline and
 * timeline. send then turns those into timed messages on a background Timer, and each message goes
 * to the shared BTManager through writeMsg. The lists belong to the caller and are read by
 * position.
 */
package cog.smartroboticarm.Preset;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cog.smartroboticarm.Database.Database;
import cog.smartroboticarm.R;

import com.example.android.bluetoothlegatt.bt.BTManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class GridAdapter extends BaseAdapter {

    private String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * id, date and steps are held by reference, not copied. Changes the caller makes to these
     * lists show in the grid on the next redraw, and all three must hold the same number of
     * entries because getView reads them at one position.
     */
    private final ArrayList<String> id;
    private final ArrayList<String> date;
    private final ArrayList<String> steps;
    Database myDB;

    private int[] iconvalue = new int[20];
    /**
     * Sized for twenty slots, but read fills and send scans only indexes 0 to 7.
     */
    private String[]    commandline = new String[20];
    private String[]    timeline = new String[20];
    /**
     * send rebuilds these from commandline and timeline. The timer tasks read them when they fire,
     * not when they are scheduled, so they must stay unchanged until the last task has run.
     */
    private ArrayList<String> output = new ArrayList<String>();
    private ArrayList<String> timeoutput = new ArrayList<String>();
    /**
     * Passing true makes the timer thread a daemon, so it does not keep the process alive. All
     * scheduled tasks run one after another on this single background thread, not on the UI
     * thread.
     */
    Timer timer = new Timer(true);

    public GridAdapter(Context mContext, ArrayList<String> id, ArrayList<String> date, ArrayList<String> steps) {
        this.mContext = mContext;
        this.id = id;
        this.date = date;
        this.steps = steps;
    }

    @Override
    public int getCount() {
        // The grid size follows the id list; date and steps must be at least as long, or getView
        // throws.
        return id.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here; PresetActivity reads its own lists by the clicked position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row view is inflated only when none is handed in. A recycled convertView still shows
        // another program, so text and font are set on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_grid_view, null);
        }

        final LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_cg);
        TextView tv_num = (TextView) convertView.findViewById(R.id.tv_cg_number);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_cg_date);
        TextView tv_step = (TextView) convertView.findViewById(R.id.tv_cg_step);

        // The font is loaded from assets on every call, and createFromAsset throws if the file is
        // not under assets/fonts.
        Typeface bank_font = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), "fonts/bankgothicbold.ttf");
        tv_num.setTypeface(bank_font);
        tv_date.setTypeface(bank_font);
        tv_step.setTypeface(bank_font);

        tv_date.setText(date.get(position));
        tv_step.setText(steps.get(position));
        // Shown numbers start at 1 and follow the position, not the database ID: after the third
        // of five cells is removed, the cell that was NO.4 becomes NO.3.
        tv_num.setText("NO." + String.valueOf(position + 1));
        return convertView;
    }

    /**
     * Works on the program at list position pos. It looks up the database ID stored there, reads
     * that row, fills the two arrays and ends by calling send.
     */
    private void read(ViewGroup parent,int pos ) throws InterruptedException {
        // The arrays are reset first so nothing from an earlier program remains.
        Arrays.fill( iconvalue, 0 );
        Arrays.fill(commandline,null);
        myDB = new Database(parent.getContext());
        String one = null,two = null ,thr = null,fou = null,fiv = null,six = null , sev = null ,eig = null;
        String time_one = "",time_two = "", time_three = "", time_four ="", time_five = "", time_six = "", time_seven = "", time_eight = "";

        // id holds numbers as text, so the entry is parsed back to an int; a non-numeric entry
        // throws NumberFormatException.
        Cursor data_txt = myDB.getRow(Integer.parseInt(id.get(pos)));
        if (data_txt.moveToFirst()) {

            // getRow matches on the primary key, so this loop sees at most one row.
            do {
                String name_val = data_txt.getString(data_txt.getColumnIndex("NAME"));
                String descr_val = data_txt.getString(data_txt.getColumnIndex("DESCR"));
                one = data_txt.getString(data_txt.getColumnIndex("ONE"));
                two = data_txt.getString(data_txt.getColumnIndex("TWO"));
                thr = data_txt.getString(data_txt.getColumnIndex("THR"));
                fou = data_txt.getString(data_txt.getColumnIndex("FOU"));
                fiv = data_txt.getString(data_txt.getColumnIndex("FIV"));
                six = data_txt.getString(data_txt.getColumnIndex("SIX"));
                sev = data_txt.getString(data_txt.getColumnIndex("SEV"));
                eig = data_txt.getString(data_txt.getColumnIndex("EIG"));

            } while (data_txt.moveToNext());

        }
        data_txt.close();

        // Each value is split as command:duration; for example "b\n:1.5" gives the command "b\n"
        // and the duration "1.5". A value with no ':' leaves a one-element array, and reading
        // index 1 throws.
        String[] parts = one.split(":");
        String one_cmd = parts[0];
        time_one = parts[1];
        String[] parts_two = two.split(":");
        String two_cmd = parts_two[0];
        time_two = parts_two[1];
        String[] parts_three = thr.split(":");
        String thr_cmd = parts_three[0];
        time_three = parts_three[1];
        String[] parts_four = fou.split(":");
        String fou_cmd = parts_four[0];
        time_four = parts_four[1];
        String[] parts_five = fiv.split(":");
        String fiv_cmd = parts_five[0];
        time_five = parts_five[1];
        String[] parts_six = six.split(":");
        String six_cmd = parts_six[0];
        time_six = parts_six[1];
        String[] parts_seven = sev.split(":");
        String sev_cmd = parts_seven[0];
        time_seven = parts_seven[1];
        String[] parts_eight = eig.split(":");
        String eig_cmd = parts_eight[0];
        time_eight = parts_eight[1];

        String[] cmd_list = new String []{one_cmd, two_cmd, thr_cmd, fou_cmd,
                fiv_cmd, six_cmd, sev_cmd, eig_cmd};

        String[] cmd_time = new String []{time_one, time_two, time_three, time_four,
              time_five, time_six, time_seven, time_eight};

        for (int a = 0; a < 8; a++) {

            if (cmd_list[a].equals("a\n")) {
            } else if (cmd_list[a].equals("b\n")) {
            } else if (cmd_list[a].equals("c\n")) {
            } else if (cmd_list[a].equals("d\n")) {
            } else if (cmd_list[a].equals("e\n")) {
            } else if (cmd_list[a].equals("f\n")) {
            } else if (cmd_list[a].equals("g\n")) {
            } else if (cmd_list[a].equals("h\n")) {
            }
            // Each command and its duration go to the same index in commandline and timeline, so
            // send can pair them again by position.
            commandline[a] = cmd_list[a];
            timeline[a] = cmd_time[a];
        }
        // read returns as soon as the tasks are scheduled, before any message is sent.
        send();

    }

    /**
     * Turns commandline and timeline into a timed sequence: each command is written, "i\n" follows
     * after the command's duration, and the next command comes 250 ms after that.
     */
    private void send() throws InterruptedException {

        // Clearing first makes each call replace the previous sequence instead of adding to it.
        output.clear();
        timeoutput.clear();
        // Null entries are skipped, so output keeps the command order but closes any gaps. output
        // and timeoutput stay paired only when the same slots are null in both arrays.
        for (int a = 0; a < 8; a++){
            if (commandline[a] == null){
                Log.d(TAG,"nothing");
            }
            else{
                output.add(commandline[a]);
            }
        }

        for (int a = 0; a < 8; a++){
            if (timeline[a] == null){
                Log.d(TAG,"nothing");
            }
            else{
                timeoutput.add(timeline[a]);
            }
        }

        // Each command is sent 250 ms after the previous one ends, then "i\n" after its duration in whole seconds
        if (output.size() != 0){
            long time = 0;
            if (0 < output.size()) {
                // Delays count from this call. For durations "1.5" and "2", command 0 is sent at
                // 250 ms and its "i\n" at 250 + 1*1000 = 1250 ms. Command 1 is sent at 1250 + 250
                // = 1500 ms and its "i\n" at 1500 + 2*1000 = 3500 ms.
                time += (long) (0.25 * 1000) + (long) Double.parseDouble(timeoutput.get(0)) * 1000;
                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        // Runs on the timer thread and reads output.get(0) at that moment, so it
                        // sends whatever the list holds then.
                        writeMsg( output.get(0));
                        Log.d(TAG,output.get(0));
                    }
                }, (long) (0.25 * 1000));

                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg( "i\n");
                        Log.d(TAG,"0");
                    }
                }, time);
            }

            if (1 < output.size()) {
                // Each later block repeats the same pattern, starting from time, which holds the
                // moment of the previous "i\n".
                long time1 = time + (long) (0.25 * 1000);
                // A duration that does not parse throws NumberFormatException here. The steps
                // scheduled before it still run.
                time1 += (long) Double.parseDouble(timeoutput.get(1)) * 1000;
                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg(output.get(1));
                        Log.d(TAG, output.get(1));

                    }
                }, time + (long) (0.25 * 1000));
                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg("i\n");
                        Log.d(TAG, "0");

                    }
                }, time1);
                // time moves to this step's "i\n" moment, so the next block starts after it.
                time = time1;
            }

            if (2 < output.size()) {
                long time2 = time + (long) (0.25 * 1000);
                time2 += (long) Double.parseDouble(timeoutput.get(2)) * 1000;
                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg( output.get(2));
                        Log.d(TAG,output.get(2));

                    }
                }, time + (long) (0.25 * 1000));

                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg( "i\n");
                        Log.d(TAG,"0");

                    }
                }, time2);
                time = time2;
            }

            if (3 < output.size()) {
                long time3 = time + (long) (0.25 * 1000);
                time3 += (long) Double.parseDouble(timeoutput.get(3)) * 1000;
                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg( output.get(3));
                        Log.d(TAG,output.get(3));

                    }
                }, time + (long) (0.25 * 1000));

                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg("i\n");
                        Log.d(TAG,"0");

                    }
                }, time3);
                time = time3;
            }

            if (4 < output.size()) {
                long time4 = time + (long) (0.25 * 1000);
                time4 += (long) Double.parseDouble(timeoutput.get(4)) * 1000;
                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg( output.get(4));
                        Log.d(TAG,output.get(4));

                    }
                }, time + (long) (0.25 * 1000));

                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg("i\n");
                        Log.d(TAG,"0");

                    }
                }, time4);
                time = time4;
            }

            if (5 < output.size()) {
                long time5 = time + (long) (0.25 * 1000);
                time5 += (long) Double.parseDouble(timeoutput.get(5)) * 1000;
                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg( output.get(5));
                        Log.d(TAG,output.get(5));

                    }
                }, time + (long) (0.25 * 1000));

                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg("i\n");
                        Log.d(TAG,"0");

                    }
                }, time5);
                time = time5;
            }

            if (6 < output.size()) {
                long time6 = time + (long) (0.25 * 1000);
                time6 += (long) Double.parseDouble(timeoutput.get(6)) * 1000;
                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg(output.get(6));
                        Log.d(TAG,output.get(6));

                    }
                }, time + (long) (0.25 * 1000));

                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg( "i\n");
                        Log.d(TAG,"0");

                    }
                }, time6);
                time = time6;
            }

            // The last block handles index 7, the eighth slot. It does not advance time, because
            // no step follows.
            if (7 < output.size()) {
                long time7 = time + (long) (0.25 * 1000);
                time7 += (long) Double.parseDouble(timeoutput.get(7)) * 1000;
                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg( output.get(7));
                        Log.d(TAG,output.get(7));

                    }
                }, time + (long) (0.25 * 1000));

                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void run() {

                        writeMsg( "i\n");
                        Log.d(TAG,"0");

                    }
                }, time7);

            }
        }
    }

    private void writeMsg(String msg) {
        Log.d(TAG, "msg = " + msg);
        // Every message goes through the one shared BTManager instance. When send is the caller,
        // this runs on the timer thread.
        BTManager.Companion.getInstance().writeMsg(msg);
    }
}
