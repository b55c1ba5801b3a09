/*
 * Main screen for a sensor read over Bluetooth: it shows the current reading as text in the chosen
 * range (Lambda, O2 or AFR) above a two-page pager of a meter and a plot, and drives connecting
 * and disconnecting from the options menu. statusReceiver is registered in onStart and
 * unregistered in onStop, and it turns action strings into menu and indicator updates. The range
 * buttons build RANGE_CHANGED intents whose "num" extra (0 Lambda, 1 O2, 2 AFR) matches the
 * mapping statusReceiver uses to set measurementRange. The receiver's handlers, other than
 * DATA_UPDATED, use connectMenuItem and stateMenuItem as set by onCreateOptionsMenu. The fuel type
 * lives both in the static fuelType and in the "Fuel" key of the "MyPrefsFile" preferences, which
 * SettingsActivity also reads and writes.
 */
package com.mirerio.afrmobile.activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirerio.afrmobile.MainApplication;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.fragments.MeterFragment;
import com.mirerio.afrmobile.fragments.PlotFragment;
import com.mirerio.afrmobile.views.DimmedImageButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.Actions;
import unnamed.DebugLog;
import unnamed.DevicePreferences;
import unnamed.MeasurementHistory;
import unnamed.PreferencesProvider;
import unnamed.SensorData;
import unnamed.ad;
import unnamed.ax;
import unnamed.u;
import unnamed.y;

public class MainActivity extends BasicActivity {
    /**
     * Uses the same codes as the SettingsActivity.fuelNames keys; onStart reloads it from the
     * "Fuel" preference and falls back to 1.
     */
    public static int fuelType = 1;
    /**
     * Static, so it outlives this instance: FragmentListAdapter.b stores the position it is given
     * here, and onCreate reopens the pager on that page.
     */
    public static int currentPage = 0;
    /**
     * Set by the page listener: false only while position 0 is selected.
     */
    public static boolean notOnFirstPage = false;

    @BindView(R.id.buttonLambda) DimmedImageButton mButtonLambda;
    @BindView(R.id.buttonO2) DimmedImageButton mButtonO2;
    @BindView(R.id.buttonAFR) DimmedImageButton mButtonAFR;
    @BindView(R.id.viewText) TextView mIndicator;
    @BindView(R.id.buttonBlue) DimmedImageButton buttonBlue;
    @BindView(R.id.buttonGreen) DimmedImageButton buttonGreen;

    /**
     * List order fixes the pager positions, with the meter at 0 and the plot at 1.
     */
    private ArrayList<u> fragments = new ArrayList<>();
    private MenuItem connectMenuItem; // saving state of button => enabled/disabled
    private Bundle savedState;
    private MenuItem stateMenuItem;
    private volatile String measurementRange = "Lambda"; // last range to display next value if service was in other range
    /**
     * Starts at -1 so that the first DATA_UPDATED with any other status sets the state item's
     * title.
     */
    private int lastStatus = -1;

    /**
     * Connects to the stored device address, or, when there is none, asks whether to open
     * BluetoothSettingsActivity; the negative button only closes the dialog. It is reached from
     * the connect menu item and after an accepted enable request in onActivityResult.
     */
    private void selectBluetoothDevice(){
        DevicePreferences prefs = new DevicePreferences(PreferencesProvider.open(MainActivity.this, DevicePreferences.class.getName()));
        String address = prefs.getAddress();

        // With no paired device left the stored address is stale: it is cleared, and the user is
        // offered the settings.
        if(BluetoothAdapter.getDefaultAdapter().getBondedDevices().isEmpty()) {
            prefs.setAddress("");
            prefs.save();
            address = "";
        }

        if (address.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.gas_gas_level_ac_stag))
                    .setMessage(getString(R.string.message_no_paired_devices)).setCancelable(false)
                    .setPositiveButton(getString(R.string.message_button_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(MainActivity.this, BluetoothSettingsActivity.class));
                                }
                            }).setNegativeButton(getString(R.string.message_button_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
        else {
            MainApplication.getInstance();
            MainApplication.getBluetoothService().connect(address);
        }
    }

    /**
     * Petrol is code 1; the static field changes at once, while apply() writes the preference in
     * the background.
     */
    private void setFuelPetrol(){
        final SharedPreferences prefs = MainActivity.this.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        MainActivity.fuelType = 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Fuel", 1);
        editor.apply();
    }

    // selects LPG, or CNG when LPG is already selected
    private void setFuelLpg(){
        final SharedPreferences prefs = MainActivity.this.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        int fuel = prefs.getInt("Fuel", 1);
        // Example: a stored 2 becomes 3, a stored 3 becomes 2, and 1 or any other value becomes 2.
        switch(fuel) {
            case 2:
                fuel = 3;
                break;
            case 3:
                fuel = 2;
                break;
            default:
                fuel = 2;
                break;
        }
        MainActivity.fuelType = fuel;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Fuel", fuel);
        editor.apply();
    }

    /**
     * Sends the same "num" 2 that statusReceiver maps to "AFR", highlights only the AFR button and
     * shows the two fuel buttons, which exist only in AFR mode.
     */
    private void selectAfrMode() {
        Intent intent = new Intent(Actions.RANGE_CHANGED);
        intent.putExtra("num", 2);
        ax.a(MainActivity.this).a(intent);
        mButtonAFR.setFilter(getResources().getColor(R.color.ColorFilterBlue));
        // Color.alpha(0) evaluates to 0, the filter value this class uses for an unhighlighted
        // button.
        mButtonLambda.setFilter(Color.alpha(0));
        mButtonO2.setFilter(Color.alpha(0));
        buttonBlue.setVisibility(View.VISIBLE);
        buttonGreen.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on the action string; actions added to the filter in onStart that match no branch
     * here are ignored.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("notConnected")) {
                DebugLog.log("Main", "not connected !!!!!!!!!!!!!!!!!!!!!!!!");
                connectMenuItem.setEnabled(true);
                connectMenuItem.setTitle(getString(R.string.action_connect));
                stateMenuItem.setVisible(false);
                // Losing the connection drops both the current readings and the stored history;
                // MODEL_UNKNOWN below resets the readings but keeps the history.
                SensorData.getInstance().reset();
                MeasurementHistory.getInstance().clear();
                Toast.makeText(getApplicationContext(), intent.getStringExtra("serviceMessage"), Toast.LENGTH_SHORT).show();
            } else if(action.equals("connecting")) {
                connectMenuItem.setEnabled(false);
                Toast.makeText(getApplicationContext(), intent.getStringExtra("serviceMessage"), Toast.LENGTH_SHORT).show();
            } else if (action.equals(Actions.CONNECTED)) {
                DebugLog.log("Main", "connected !!!!!!!!!!!!!!!!!!!!!!!!");
                connectMenuItem.setEnabled(true);
                connectMenuItem.setTitle(getString(R.string.action_disconnect));
                stateMenuItem.setVisible(true);
            } else if(action.equals(Actions.COMMUNICATION_ESTABLISHED)) {
                Toast.makeText(getApplicationContext(), getString(R.string.message_communication_established_text), Toast.LENGTH_SHORT).show();
            } else if(action.equals(Actions.DATA_UPDATED)) {
                SensorData data = SensorData.getInstance();
                // Formats to two decimals in the default locale, e.g. 0.987 shows as "0.99"; a
                // range string matching none of the three leaves the text unchanged.
                if(measurementRange.equals("Lambda")) {
                    mIndicator.setText(String.format("%.2f", data.getLambda()));
                } else if(measurementRange.equals("O2")) {
                    mIndicator.setText(String.format("%.2f", data.getO2()));
                } else if(measurementRange.equals("AFR")) {
                    mIndicator.setText(String.format("%.2f", data.getAfr()));
                }

                // The menu item is refreshed only when the status changes, and not before the menu
                // has been inflated.
                if((stateMenuItem != null) && (lastStatus != data.getStatus())) {
                    lastStatus = data.getStatus();
                    switch(lastStatus) {
                        case 0x00:
                            stateMenuItem.setTitle(getString(R.string.status_sleep));
                            stateMenuItem.setEnabled(false);
                            break;
                        case 0x01:
                            stateMenuItem.setTitle(getString(R.string.status_warming));
                            stateMenuItem.setEnabled(false);
                            break;
                        case 0x02:
                            stateMenuItem.setTitle(getString(R.string.status_work));
                            stateMenuItem.setEnabled(false);
                            break;
                        // Only the breakdown status enables the item; a click clears the
                        // breakdown, and returning false leaves the click unconsumed, so normal
                        // menu handling still runs.
                        case (byte) 0x03:
                            stateMenuItem.setTitle(getString(R.string.status_breakdown));
                            stateMenuItem.setEnabled(true);
                            stateMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    SensorData.getInstance().clearBreakdown();
                                    return false;
                                }
                            });
                            break;
                    }
                }
            } else if(action.equals(Actions.RANGE_CHANGED)) {
                // A missing extra counts as 0 (Lambda); a value other than 0, 1 or 2 keeps the
                // current range.
                switch(intent.getIntExtra("num", 0)) {
                    case 0:
                        measurementRange = "Lambda";
                        break;
                    case 1:
                        measurementRange = "O2";
                        break;
                    case 2:
                        measurementRange = "AFR";
                        break;
                }
            } else if (action.equals(Actions.MODEL_UNKNOWN)) {
                connectMenuItem.setEnabled(true);
                connectMenuItem.setTitle(getString(R.string.action_connect));
                stateMenuItem.setVisible(false);
                SensorData.getInstance().reset();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.service_model_unknown_text), Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            f().a(getString(R.string.app_name) + " " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        fragments.add(new MeterFragment());
        fragments.add(new PlotFragment());
        ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
        // A limit of 2 keeps both pages alive, so neither fragment is rebuilt on swipes.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentListAdapter(fragments, e()));
        // false jumps straight to the remembered page instead of scrolling to it.
        pager.setCurrentItem(currentPage, false);
        pager.setOnPageChangeListener(new ViewPager.i() {
            @Override
            public void a(int position) {

            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {
                notOnFirstPage = position != 0;
            }
        });

        // Restores the keys written in onSaveInstanceState; on a first start only the Lambda
        // button is highlighted, matching the initial "Lambda" range.
        if (savedInstanceState != null) {
            mButtonLambda.setFilter(savedInstanceState.getInt("LambdaButton", getResources().getColor(R.color.ColorFilterBlue)));
            mButtonO2.setFilter(savedInstanceState.getInt("O2Button", Color.alpha(0)));
            mButtonAFR.setFilter(savedInstanceState.getInt("AFRButton", Color.alpha(0)));
            measurementRange = savedInstanceState.getCharSequence("Range", "Lambda").toString();
        } else {
            mButtonLambda.setFilter(getResources().getColor(R.color.ColorFilterBlue));
        }

        // Kept because the options menu is built after onCreate, and onCreateOptionsMenu needs the
        // saved connect-button state.
        savedState = savedInstanceState;

        // Fuel buttons stay hidden unless the restored range is AFR.
        if (!measurementRange.equals("AFR")) {
            buttonBlue.setVisibility(View.GONE);
            buttonGreen.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        stateMenuItem = menu.findItem(R.id.action_state);
        connectMenuItem = menu.findItem(R.id.action_connect);
        // Restores the connect item's enabled flag and title so a recreated screen keeps showing
        // connect or disconnect as before.
        if(savedState != null) {
            connectMenuItem.setEnabled(savedState.getBoolean("enabledButton", true));
            connectMenuItem.setTitle(savedState.getCharSequence("textButton", getString(R.string.action_connect)));
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bluetooth opens the device settings; connect toggles the connection; settings and info open
     * their screens. Each path except the Bluetooth settings one also passes the item to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id == R.id.action_bluetooth) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                Toast.makeText(this, "No bluetooth adapter", Toast.LENGTH_SHORT).show();
                result = super.onOptionsItemSelected(item);
            } else {
                startActivity(new Intent(MainActivity.this, BluetoothSettingsActivity.class));
            }
        } else {
            if (id == R.id.action_connect) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    Toast.makeText(this, "No bluetooth adapter", Toast.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                } else if (!adapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, 0);
                    return super.onOptionsItemSelected(item);
                }

                MainApplication.getInstance();
                // Toggles: when not connected a device is selected, otherwise the service is
                // marked disconnected and a DATA_UPDATED intent is passed on.
                if (!MainApplication.getBluetoothService().isConnected()) {
                    selectBluetoothDevice();
                } else {
                    MainApplication.getInstance();
                    MainApplication.getBluetoothService().setConnected(false);
                    ax.a(MainApplication.getInstance()).a(new Intent(Actions.DATA_UPDATED));
                }
            } else if (id == R.id.action_settings) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            } else if (id == R.id.action_info) {
                showAboutDialog();
            }
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes the keys that onCreate and onCreateOptionsMenu read back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("enabledButton", connectMenuItem.isEnabled());
        outState.putCharSequence("textButton", connectMenuItem.getTitle());
        outState.putInt("LambdaButton", mButtonLambda.getFilter());
        outState.putInt("O2Button", mButtonO2.getFilter());
        outState.putInt("AFRButton", mButtonAFR.getFilter());
        outState.putCharSequence("Range", measurementRange);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Listens for both plain action strings and Actions constants; "connected", "disconnected"
        // and "dataSent" have no branch in statusReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("notConnected");
        filter.addAction("connecting");
        filter.addAction("connected");
        filter.addAction("disconnected");
        filter.addAction("dataSent");
        filter.addAction(Actions.CONNECTED);
        filter.addAction(Actions.COMMUNICATION_ESTABLISHED);
        filter.addAction(Actions.RANGE_CHANGED);
        filter.addAction(Actions.DATA_UPDATED);
        filter.addAction(Actions.MODEL_UNKNOWN);
        ax.a(this).a(statusReceiver, filter);
        // Re-read on every start, because SettingsActivity may have changed the preference while
        // this screen was stopped.
        fuelType = MainActivity.this.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getInt("Fuel", 1);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Paired with the registration in onStart, so no updates reach this screen while it is
        // stopped.
        ax.a(this).a(statusReceiver);
    }

    /**
     * Handles clicks on the range and fuel buttons by view id. Lambda and O2 send "num" 0 and 1,
     * highlight their own button and hide the fuel buttons; the other three buttons end in
     * selectAfrMode.
     */
    public void buttonClick(View view) {
        Intent intent = new Intent(Actions.RANGE_CHANGED);

        int id = view.getId();
        if (id == mButtonLambda.getId()) {
            intent.putExtra("num", 0);
            ax.a(MainActivity.this).a(intent);
            mButtonLambda.setFilter(getResources().getColor(R.color.ColorFilterBlue));
            mButtonO2.setFilter(Color.alpha(0));
            mButtonAFR.setFilter(Color.alpha(0));
            buttonBlue.setVisibility(View.GONE);
            buttonGreen.setVisibility(View.GONE);
        } else if (id == mButtonO2.getId()) {
            intent.putExtra("num", 1);
            ax.a(MainActivity.this).a(intent);
            mButtonO2.setFilter(getResources().getColor(R.color.ColorFilterBlue));
            mButtonLambda.setFilter(Color.alpha(0));
            mButtonAFR.setFilter(Color.alpha(0));
            buttonBlue.setVisibility(View.GONE);
            buttonGreen.setVisibility(View.GONE);
        } else if (id == mButtonAFR.getId()) {
            selectAfrMode();
        } else if (id == buttonBlue.getId()) {
            // The blue button sets petrol and the green one cycles LPG and CNG; both then reselect
            // AFR so its highlight and fuel buttons stay shown.
            setFuelPetrol();
            selectAfrMode();
        } else if (id == buttonGreen.getId()) {
            setFuelLpg();
            selectAfrMode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an accepted enable request goes on to device selection.
        if(requestCode == 0 && resultCode == RESULT_OK) {
            selectBluetoothDevice();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.exit(0);
    }

    /**
     * Builds the about dialog: the web and mail texts become clickable links, and the phone text
     * only takes an underline and the default link color.
     */
    private void showAboutDialog() {
        View dialog = View.inflate(this, R.layout.dialog_about_app, null);

        TextView urlText = (TextView) dialog.findViewById(R.id.home_page_text);
        String url = "<a href=\"http://www.vendor.example\">www.vendor.example</a>";
        urlText.setText(Html.fromHtml(url));
        urlText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView mailText = (TextView) dialog.findViewById(R.id.mail_text);
        String mail = "<a href=\"mailto:contact@vendor.example\">contact@vendor.example</a>";
        mailText.setText(Html.fromHtml(mail));
        mailText.setMovementMethod(LinkMovementMethod.getInstance());

        String version = MainApplication.getVersionName();
        TextView versionText = (TextView) dialog.findViewById(R.id.app_version_text);
        versionText.setText(version);

        TextView phoneText = (TextView) dialog.findViewById(R.id.phone_text);
        phoneText.setPaintFlags(phoneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        phoneText.setTextColor(phoneText.getLinkTextColors().getDefaultColor());

        new AlertDialog.Builder(this).setView(dialog)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Serves the fragments from the shared list: a returns the fragment at a position, or null
     * past the end, and b() returns the list size.
     */
    class FragmentListAdapter extends ad {
        private List<u> fragments;

        public FragmentListAdapter(List<u> fragments, y fm) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public u a(int position) {
            u fragment = null;
            if (position < fragments.size()) {
                Log.i("viewer", "getItem");
                fragment = fragments.get(position);
            }
            return fragment;
        }

        @Override
        public void b(ViewGroup container, int position, Object object) {
            // Records the position before the superclass handles it, so currentPage follows the
            // page shown.
            currentPage = position;
            super.b(container, position, object);
        }

        @Override
        public int b() {
            return fragments.size();
        }
    }
}
