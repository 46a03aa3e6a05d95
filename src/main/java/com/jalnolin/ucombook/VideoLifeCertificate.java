/*
 * Runs a pension video life certificate request screen. The user picks an account, then a PPO
 * number, state, schedule date and time slot, all filled from the server, and supplies a selfie, a
 * signature and a PAN image. Each server call sets requestType and then calls Pview; performSync
 * reads requestType to build the VLC_REQUEST parameters and to handle the reply. After the
 * declaration is agreed, VLC_GEN_OTP returns a reference number, three VLC_FILE_UPLD calls send
 * the images one at a time, and an OTP dialog then leads to VLC_VALIDATE_OTP. Images arrive
 * through onActivityResult, whether picked or drawn on the signature pad, and are kept as Base64
 * text for the upload step.
 */
package com.jalnolin.ucombook;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnolin.AppConfig;
import com.jalnolin.ColorIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.DatePickerFragment;
import com.jalnolin.DrawableIds;
import com.jalnolin.ImagePicker;
import com.jalnolin.LayoutIds;
import com.jalnolin.RequestParams;
import com.jalnolin.ServerRequest;
import com.jalnolin.StringIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewHelper;
import com.jalnolin.ViewIds;
import com.cyrefen.mobilebank.common.CustomEditText;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class VideoLifeCertificate extends SyncActivity {

    /**
     * Request code for the image picker. onActivityResult handles a result only under this code,
     * and the signature pad reuses it so that a drawn signature takes the same path as a picked
     * image.
     */
    public static int pickRequestCode = 501;
    /**
     * Static, so every instance shares one DatabaseManager. onCreate replaces it on each creation
     * and opens it only around the account query.
     */
    public static DatabaseManager db;
    /**
     * Rows from the account query, in the same order as the account spinner entries built from
     * them.
     */
    public static ArrayList accountRows;
    /**
     * Cleared before the account loop in onCreate, then pointed at each row in turn, so afterwards
     * it holds the last row read.
     */
    public static ContentValues currentRow = new ContentValues();
    public ImageButton datePickerButton;

    public String vlcRefNumber;
    public SquareImageView
            selfieView,
            signatureView,
            panView;
    public RelativeLayout
            selfieLayout,
            signatureLayout,
            panLayout;
    public TextView labelAccount, labelState, labelPpo, labelDate, labelSchedule,
            labelSelfie, labelSignature,labelPan,labelSlot;
    public Button
            submitButton,
            backButton;
    public Spinner
            accountSpinner,
            stateSpinner,
            timeSlotSpinner,
            ppoSpinner;
    public CustomEditText
            scheduleDateEdit,
            remarksEditText
            ;
    /**
     * Tells onActivityResult and encodeImageToBase64 which image a result belongs to: 1 for
     * selfie, 2 for signature, 3 for PAN. Each tap handler sets it before the permission check or
     * the picker starts.
     */
    public int selectedImageSlot;
    public SharedPreferences permissionPrefs;
    public ProgressDialog processingDialog;
    /**
     * The activity itself. context also ends up pointing here, because onCreate reassigns it after
     * building the database manager and onActivityResult sets it again.
     */
    public Activity hostActivity;
    public Context context;
    /**
     * Kept as a field so that performSync can dismiss it once the server accepts the OTP.
     */
    public androidx.appcompat.app.AlertDialog otpDialog;
    /**
     * These values are reset by the flow in performSync, and scheduleDateValid also by each date
     * edit.
     */
    public int docUploadStep=0;
    public int scheduleDateValid=0;
    public String selfieData="";
    public String signatureData="";
    public String requestType="";
    public String panData="";
    /**
     * The selfie, PAN and signature taps read and update this value. Submit only reads it, so a
     * submit within one second of an image tap is ignored. Example: a tap at elapsed 5000 ms
     * followed by another at 5600 ms gives 600 < 1000, and the second tap returns early.
     */
    public long lastClickTime=0;
    public String otpValue="";

    /**
     * stateNames, timeSlotNames and ppoNumbers are replaced with new lists on each VLC_GET_DTL
     * reply, and populateSpinners then binds them to their spinners.
     */
    public List stateNames = new ArrayList(),ppoNumbers = new ArrayList(),unusedList = new ArrayList(),timeSlotNames = new ArrayList();
    /**
     * Built from DECLARATION_LIST as numbered paragraphs and shown by showDeclarationDialog. It
     * stays empty until a detail reply succeeds.
     */
    public String declarationText="";

    /**
     * Holds one map per STATE_LIST entry, with the code under "CODE". VLC_GEN_OTP looks the code
     * up by the state spinner's position, so this list's order has to match stateNames.
     */
    public ArrayList stateCodes = new ArrayList();
    /**
     * The time slot counterpart of stateCodes: one map per TIMESLOT_LIST entry, indexed by the
     * time slot spinner's position when the OTP request is built.
     */
    public ArrayList timeSlotCodes = new ArrayList();
    public ArrayList ppoCodes = new ArrayList();
    /**
     * Maps each account number to its row index, stored as a String. For example, the third row
     * maps to "2".
     */
    public HashMap accountIndexMap = new HashMap();

    /**
     * Read once when the activity object is built. The date picker bundle uses this day, month and
     * year, so the picker opens on today and not on tomorrow.
     */
    public final Calendar calendar = Calendar.getInstance();
    public int todayYear = calendar.get(Calendar.YEAR);
    public int todayMonth = calendar.get(Calendar.MONTH);
    public int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
    // Set when the user is sent to the app settings screen to grant the camera permission
    public boolean settingsOpened = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(LayoutIds.g0);
        // The DatabaseManager is built with the application context. Context is then reassigned to
        // the activity, which is the one later used to decode placeholder images.
        context=getApplicationContext();
     db = new DatabaseManager(context);
        hostActivity=this;
        context=this;
        getSupportActionBar().hide();
        TextView titleText=findViewById(ViewIds.U3);
        titleText.setText("Video Life Certificate");
        titleText.setTextColor(getResources().getColor(ColorIds.d));
        titleText.setTypeface( Typeface.createFromAsset(getAssets(),"OpenSans-ExtraBold.ttf"));
        // The dialog cannot be cancelled, so the user cannot dismiss it while a request runs.
        // performSync shows it at the start and dismisses it on every exit path.
        processingDialog=new ProgressDialog(hostActivity);
        processingDialog.setMessage("Processing..");
        processingDialog.setCancelable(false);

        labelAccount = findViewById(ViewIds.f4);
        labelState = findViewById(ViewIds.g4);
        labelSlot = findViewById(ViewIds.v);
        labelPpo = findViewById(ViewIds.A);
        labelSchedule = findViewById(ViewIds.z);
        labelDate = findViewById(ViewIds.x);
        labelSelfie = findViewById(ViewIds.w);
        labelSignature = findViewById(ViewIds.y);
        labelPan = findViewById(ViewIds.c4);

        accountSpinner = findViewById(ViewIds.a);
        stateSpinner = findViewById(ViewIds.j);
        scheduleDateEdit = findViewById(ViewIds.e);
        timeSlotSpinner = findViewById(ViewIds.B);
        ppoSpinner = findViewById(ViewIds.S0);
        remarksEditText = findViewById(ViewIds.R0);

        submitButton = findViewById(ViewIds.W);

        backButton = findViewById(ViewIds.P);

        selfieView = findViewById(ViewIds.f);
        signatureView = findViewById(ViewIds.h);
        panView = findViewById(ViewIds.d);

        selfieLayout = findViewById(ViewIds.g);
        signatureLayout = findViewById(ViewIds.i);
        panLayout = findViewById(ViewIds.C2);

        labelAccount.setTypeface(AppConfig.customTypeface);
        labelState.setTypeface(AppConfig.customTypeface);
        labelSlot.setTypeface(AppConfig.customTypeface);
        labelPpo.setTypeface(AppConfig.customTypeface);
        labelSchedule.setTypeface(AppConfig.customTypeface);
        labelDate.setTypeface(AppConfig.customTypeface);
        labelSelfie.setTypeface(AppConfig.customTypeface);
        labelSignature.setTypeface(AppConfig.customTypeface);
        remarksEditText.setTypeface(AppConfig.customTypeface);
        labelPan.setTypeface(AppConfig.customTypeface);

        datePickerButton=  findViewById(ViewIds.Q);
        // Tomorrow is formatted as dd-MM-yyyy and passed to DatePickerFragment. Adding to
        // DAY_OF_YEAR rolls the month and year over, so the last day of a year gives the first day
        // of the next.
        Calendar tomorrowCalendar = Calendar.getInstance();

        tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = tomorrowCalendar.getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        final String dateText = sdf.format(tomorrow);

        datePickerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The month here is zero-based, as Calendar returns it. These values come from the
                // fields read when the activity was built.
                Bundle bundle = new Bundle();

                bundle.putInt("set_day",todayDay);
                bundle.putInt("set_month",todayMonth);
                bundle.putInt("set_year",todayYear);
                // The fragment receives scheduleDateEdit and tomorrow's text. It is added without
                // a container, under the tag "date_picker".
                Fragment fragment = new DatePickerFragment(scheduleDateEdit,dateText,0);
                fragment.setArguments(bundle);
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                fm.add(fragment, "date_picker");
                fm.commit();
            }
        });

        List accountNumberList = new ArrayList();
        try
        {
            // The query runs between openReadable and close. An exception from either step goes to
            // the catch and shows its message, leaving the account spinner without entries.
            db.openReadable();
            // Joins the user's accounts to their account types, quoting the user id with
            // sqlEscapeString. Results are sorted by account class descending, then by account
            // number ascending.
            accountRows = db.query("SELECT USERACS_FULLACNUM "
                + " FROM LCODEPB_USERACS, G_LCODEPB_ACTYPE "
                + "WHERE  ACTYPE_CODE = USERACS_ACTYPE AND USERACS_USERID = " + DatabaseUtils.sqlEscapeString(String.valueOf(AppConfig.userId)) + " ORDER BY ACTYPE_CLASS DESC, USERACS_FULLACNUM ASC ");
             db.close();

            currentRow.clear();
            // Each row adds one spinner entry and records its index in accountIndexMap under the
            // same account number.
            for(int i = 0; i < accountRows.size(); ++i)
            {
                currentRow = (ContentValues) accountRows.get(i);
                accountNumberList.add(currentRow.getAsString("USERACS_FULLACNUM"));
                accountIndexMap.put(currentRow.getAsString("USERACS_FULLACNUM"),""+i);
            }
            ArrayAdapter adapter = new ArrayAdapter(hostActivity,android.R.layout.simple_spinner_item,accountNumberList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            accountSpinner.setAdapter(adapter);
            // Asks for the state, time slot, declaration and PPO lists for the account selected
            // once the adapter is set.
            requestType="VLC_GET_DTL";
            Pview(null);

        }catch (Exception e)
        {
            showMessage(e.getLocalizedMessage());
        }

        selfieLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A tap less than one second after the last image tap is dropped, so a double tap
                // cannot start two permission or picker flows.
                if(SystemClock.elapsedRealtime() - lastClickTime < 1000)
                {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Slot 1 is read when the picker returns, so it has to be set before the
                // permission flow begins.
                selectedImageSlot=1;
                requestCameraPermission();
            }
        });

        panLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(SystemClock.elapsedRealtime() - lastClickTime < 1000)
                {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                selectedImageSlot=3;
                requestCameraPermission();
            }
        });

        signatureLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(SystemClock.elapsedRealtime() - lastClickTime < 1000)
                {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Slot 2 covers both signature paths. The gallery path returns through the picker,
                // and the pad calls onActivityResult directly with the same request code.
                selectedImageSlot=2;
                showSignatureOptions();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(SystemClock.elapsedRealtime() - lastClickTime < 1000)
                {
                    return;
                }
                // The checks run in form order, and the first one that fails shows its message and
                // stops the submission.
                if(accountSpinner.getSelectedItem() == null || accountSpinner.getSelectedItem().toString().isEmpty())
                {
                    showMessage("Select Pension A/C No");
                    return;
                }

                if(ppoSpinner.getSelectedItem() == null || ppoSpinner.getSelectedItem().toString().isEmpty())
                {
                    showMessage("Enter Pension Payment Order Number");
                    return;
                }
                if(stateSpinner.getSelectedItem() == null || stateSpinner.getSelectedItem().toString().isEmpty())
                {
                    showMessage("Select State");
                    return;
                }
                if(scheduleDateEdit.getText().toString().isEmpty())
                {
                    showMessage("Select Schedule Date");
                    return;
                }
                // scheduleDateValid is cleared by each date edit and set by the
                // VLC_SCH_DATE_VALID response. A date that has been typed but not yet confirmed
                // counts as invalid.
                if(scheduleDateValid==0)
                {
                    showMessage("Select Valid Schedule Date");
                    return;
                }
                if(timeSlotSpinner.getSelectedItem() == null || timeSlotSpinner.getSelectedItem().toString().isEmpty())
                {
                    showMessage("Select Time Slot");
                    return;
                }
                // The three image strings are filled only by onActivityResult. Each image must
                // therefore have been picked or drawn, and an image that failed to encode leaves
                // its string empty.
                if(selfieData.isEmpty())
                {
                    showMessage("Upload Selfie Image");
                    return;
                }

                if(signatureData.isEmpty())
                {
                    showMessage("Upload Signature Image");
                    return;
                }
                if(panData.isEmpty())
                {
                    showMessage("Upload Pan Image");
                    return;
                }

                // Submission continues only from the declaration dialog's Agree button.
                showDeclarationDialog();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        scheduleDateEdit.addTextChangedListener(
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Every non-empty edit sends a new date check. Until that reply arrives, the
                    // date counts as invalid.
                    if (scheduleDateEdit.getText().toString().isEmpty() == false)
                    {
                        scheduleDateValid = 0;
                        requestType="VLC_SCH_DATE_VALID";
                        Pview(null);
                    }
                }
            }
        );

        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // A new account selection reloads the lists, so PPO numbers, states and time slots
                // follow the chosen account. populateSpinners then replaces all three adapters.
                if (parent.getItemAtPosition(pos) != null)
                {
                    requestType="VLC_GET_DTL";
                    Pview(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        context= hostActivity;
        // 101 is the request code used when the app settings screen is opened for the camera
        // permission. On return the permission is checked again, and the picker opens only if it
        // was granted.
        if (requestCode == 101)
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED)
            {
                pickImage();
            }
        }
        else if (requestCode == pickRequestCode && resultCode == RESULT_OK)
        {
            String type="";
            if (selectedImageSlot == 1)
            {
                type="Selfie.jpg";
                selfieView.setMinimumWidth(450);
                selfieView.setMinimumHeight(300);
                selfieView.setImageTintList(null);
                selfieView.setImageURI(data.getData());
                // The URI's path is used as a file path. That holds for file URIs such as the one
                // the signature pad builds.
                selfieData = encodeImageToBase64(data.getData().getPath());
            }
            else if (selectedImageSlot == 2)
            {
                type="Signature.jpg";
                signatureView.setMinimumWidth(450);
                signatureView.setMinimumHeight(300);
                signatureView.setImageTintList(null);
                signatureView.setImageURI(data.getData());
                signatureData = encodeImageToBase64(data.getData().getPath());
            }
            else if (selectedImageSlot == 3)
            {
                type="pan.jpg";
                panView.setMinimumWidth(450);
                panView.setMinimumHeight(300);
                panView.setImageTintList(null);
                panView.setImageURI(data.getData());
                 panData = encodeImageToBase64(data.getData().getPath());
            }


                // The chosen image is also copied into the app's files directory under a fixed
                // name for its slot, replacing the previous copy.
                String sourceLocation=data.getData().getPath();
                String targetLocation =getFilesDir()+"/"+type;
                BufferedInputStream in = null;
                OutputStream out = null;
                // The old file is deleted first, and the new one is opened with append set to
                // false, so no old bytes remain.
                File targetFile = new File(targetLocation);
                if(targetFile.exists())
                {
                    targetFile.delete();
                }
                try
                {
                    in = new BufferedInputStream(new FileInputStream(sourceLocation));
                    out = new BufferedOutputStream(new FileOutputStream(targetFile, false));
                    // Copies in 1024-byte chunks until read returns -1. An IOException ends the
                    // copy, but it does not touch the Base64 data already stored for the slot.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, length);
                    }
                }
                catch(IOException e)
                {
                }
                finally
                {
                    // Both streams are closed in finally whether or not the copy succeeded. A null
                    // stream means it was never opened.
                    try
                    {
                        if (in != null)
                        {
                            in.close();
                        }
                        if (out != null)
                        {
                            out.close();
                        }
                    }
                    catch(IOException e)
                    {
                    }
                }
            }

        }

    /**
     * Shows an alert with a title from the string resources and one OK button that only closes it.
     * Typefaces are set after show because the dialog's title and message views exist only from
     * then. Any exception, including a missing title view, is swallowed.
     */
    public void showMessage(String message)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setTitle(hostActivity.getString(StringIds.l)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            TextView title =   dialog.findViewById(hostActivity.getResources().getIdentifier("alertTitle", "id", "android"));
            title.setTypeface(AppConfig.customTypeface);
            TextView msg =   dialog.findViewById(android.R.id.message);
            msg.setTypeface(AppConfig.customTypeface);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Opens the picker with cropping, compression limited to 1024, a result capped at 512 by 512,
     * and only PNG and JPEG allowed from the gallery. The result comes back to onActivityResult
     * under pickRequestCode.
     */
    public final void pickImage()
    {
        ImagePicker.Companion.with(this).crop().compress(1024).maxResultSize(512, 512)
                .galleryMimeTypes(new String[]{"image/png", "image/jpg", "image/jpeg"}).start(pickRequestCode);
    }

    /**
     * Returns the image at path as Base64 text, re-encoded as JPEG at quality 90. NO_WRAP keeps
     * the output on one line. The first block only makes the current slot's view visible, and it
     * sets a placeholder drawable when path is null or when that step throws.
     */
    public String encodeImageToBase64(String path)
    {
        try
        {
            if (selectedImageSlot == 1)
            {
                selfieView.setVisibility(View.VISIBLE);
                if (path == null)
                {
                    selfieView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableIds.f));
                }
            }
            else if (selectedImageSlot == 2)
            {
                signatureView.setVisibility(View.VISIBLE);
                if (path == null)
                {
                    signatureView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableIds.f));
                }
            }
            else if (selectedImageSlot == 3)
            {
                panView.setVisibility(View.VISIBLE);
                if (path == null)
                {
                    panView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableIds.f));
                }
            }
        }
        catch (Exception e)
        {
            if (selectedImageSlot == 1)
            {
                selfieView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableIds.f));
            }
            else if (selectedImageSlot == 2)
            {
                signatureView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableIds.f));
            }
            else if (selectedImageSlot == 3)
            {
                panView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableIds.f));
            }
        }
        // The file is decoded again here, so a PNG from the gallery is sent as JPEG bytes.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Opens the picker directly when the camera permission is held. Otherwise it shows either a
     * rationale dialog that requests the permission again, a dialog that leads to the app settings
     * screen, or the system request. The system request is used when no rationale is due and no
     * earlier request is recorded.
     */
    public final void requestCameraPermission()
    {
        // The "permissionStatus" preferences record, under the camera permission's name, whether
        // the permission has been requested before.
        permissionPrefs = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            // The rationale check comes first, so after a plain denial the user gets the in-app
            // request again rather than the settings screen.
            if (ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, Manifest.permission.CAMERA))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                builder.setTitle("Need CAMERA Permission");
                builder.setMessage("This app needs camera permission to update profile picture.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.CAMERA}, 100);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
            else if (permissionPrefs.getBoolean(Manifest.permission.CAMERA, false))
            {
                // Permission was asked before, so only the app settings screen can grant it now
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                builder.setTitle("Need CAMERA Permission");
                builder.setMessage("This app needs camera permission to update profile picture.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                        settingsOpened = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 101);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
            else
            {
                // First request ever: the system permission dialog opens with request code 100.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            }
            // The flag is written on every call made without the permission, whichever branch ran.
            // From then on, any call where no rationale is due takes the settings branch. commit
            // writes synchronously.
            SharedPreferences.Editor editor = permissionPrefs.edit();
            editor.putBoolean(Manifest.permission.CAMERA, true);
            editor.commit();
            return;
        }
        pickImage();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {
    }

    /**
     * Sends one VLC_REQUEST built from requestType and handles its reply. Showing and dismissing
     * dialogs, and other view updates, are posted with runOnUiThread. Several replies chain into
     * the next request by setting requestType and calling Pview again.
     */
    @Override
    public void performSync()
    {
        try
        {
            hostActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    processingDialog.show();
                }
            });

            // When initNetworkAndCerts returns false, the progress dialog is dismissed and nothing
            // is sent.
            if (initNetworkAndCerts())
            {
                AppConfig.locationEnabled = true;
                RequestParams mrParams = new RequestParams();
                final ServerRequest request = new ServerRequest();
                request.setService("VLC_REQUEST");
                // There is one block per request type, and every request carries SERVICE_TYPE
                // equal to requestType.
                if (requestType.equalsIgnoreCase("VLC_GET_DTL"))
                {
                    mrParams.put("SERVICE_TYPE", requestType);
                    mrParams.put("ACCOUNT_NUMBER",accountSpinner.getSelectedItem().toString().trim());
                }
                else if (requestType.equalsIgnoreCase("VLC_SCH_DATE_VALID"))
                {
                    mrParams.put("SERVICE_TYPE", requestType);
                    mrParams.put("SCHEDULE_DATE",scheduleDateEdit.getText().toString().trim());
                }
                else if (requestType.equalsIgnoreCase("VLC_GEN_OTP"))
                {
                    mrParams.put("SERVICE_TYPE", requestType);
                    mrParams.put("ACCOUNT_NUMBER",accountSpinner.getSelectedItem().toString().trim());
                    mrParams.put("PPO_NUMBER",ppoSpinner.getSelectedItem().toString().trim());
                    // The state and time slot codes are looked up by spinner position. For
                    // example, choosing the third state sends stateCodes.get(2).get("CODE").
                    mrParams.put("STATE",(String)((HashMap)stateCodes.get(stateSpinner.getSelectedItemPosition())).get("CODE"));
                    mrParams.put("SCHEDULE_DATE",scheduleDateEdit.getText().toString().trim());

                    mrParams.put("SCHEDULE_TIME",(String)((HashMap)timeSlotCodes.get(timeSlotSpinner.getSelectedItemPosition())).get("CODE"));

                }
                else if (requestType.equalsIgnoreCase("VLC_VALIDATE_OTP"))
                {
                    mrParams.put("SERVICE_TYPE", requestType);
                    mrParams.put("VLC_REF_NUMBER",vlcRefNumber);
                    mrParams.put("OTP",otpValue.trim());
                }
                else if (requestType.equalsIgnoreCase("VLC_FILE_UPLD"))
                {
                    mrParams.put("SERVICE_TYPE", requestType);
                    mrParams.put("VLC_REF_NUMBER",vlcRefNumber);
                    // docUploadStep chooses the image: 0 sends the selfie, 1 the signature, 2 the
                    // PAN, each under its DOC_CODE.
                    if(docUploadStep==0)
                    {
                        mrParams.put("DOC_CODE","SELFIE");
                        mrParams.put("DOC_DATA",selfieData);
                    }
                    else if(docUploadStep==1)
                    {
                        mrParams.put("DOC_CODE","SIGNATURE");
                        mrParams.put("DOC_DATA",signatureData);
                    }
                    else if(docUploadStep==2)
                    {
                        mrParams.put("DOC_CODE","PAN");
                        mrParams.put("DOC_DATA",panData);
                    }
                }
                request.send(mrParams);

                // A transport error dismisses the dialog, shows the request's error message
                // through the three-argument showMessage, and stops the chain.
                if (request.hasError())
                {
                    hostActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            processingDialog.dismiss();
                            showMessage(9,"Error",request.getErrorMessage());
                        }
                    });
                    return;
                }

                hostActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        processingDialog.dismiss();
                    }
                });
                JSONParser jP = new JSONParser();
                // The reply carries a "record" object whose "result" decides the branch. A value
                // of "0" is treated as failure and anything else as success.
                final JSONObject jsonObject = (JSONObject) jP.parse(request.getResponse());
                final JSONObject recordObject = (JSONObject) jsonObject.get("record");
                if (recordObject.get("result").toString().equalsIgnoreCase("0")) //fail
                {

                    // On failure, the server's DISPLAY_MSG is shown when present, otherwise a
                    // generic retry message. A failed date check also clears scheduleDateValid.
                    if (recordObject.containsKey("DISPLAY_MSG")==true)
                    {
                        hostActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showMessage(recordObject.get("DISPLAY_MSG").toString());
                            }
                        });
                    }
                    else
                    {
                        hostActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showMessage("Unable to Process Try again..");
                            }
                        });
                    }
                    if(requestType.equalsIgnoreCase("VLC_SCH_DATE_VALID"))
                    {
                        scheduleDateValid = 0;
                    }
                    return;
                }
                else //success
                {
                    if (requestType.equalsIgnoreCase("VLC_GET_DTL"))
                    {
                        try
                        {

                            stateCodes.clear();
                            // The "JSON" field holds another JSON document as a string, so it is
                            // parsed a second time to reach the four lists.
                            String jsonString = recordObject.get("JSON").toString();
                            JSONParser dataParser = new JSONParser();
                            final JSONObject dataObject = (JSONObject) dataParser.parse(jsonString);
                            JSONArray stateEntities = (JSONArray) dataObject.get("STATE_LIST");
                            JSONArray timeSlotEntities = (JSONArray) dataObject.get("TIMESLOT_LIST");
                            JSONArray declarationEntities = (JSONArray) dataObject.get("DECLARATION_LIST");
                            JSONArray ppoEntities = (JSONArray) dataObject.get("PPO_LIST");
                            JSONObject jsonBasicData;
                            HashMap hashMap = new HashMap();
                            stateNames=new ArrayList();
                            // stateNames gains a name only when STATE_DESCN is present, while
                            // stateCodes gains a map for every entry, even an empty one when
                            // STATE_CODE is missing. The spinner position indexes both.
                            if(stateEntities!=null && stateEntities.size()>0)
                            {
                                for (Iterator iterator = stateEntities.iterator(); iterator.hasNext(); )
                                {
                                    hashMap = new HashMap();
                                    hashMap.clear();

                                    jsonBasicData = (JSONObject) iterator.next();
                                    if (jsonBasicData.containsKey("STATE_DESCN") ==true)
                                    {
                                        stateNames.add( jsonBasicData.get("STATE_DESCN").toString() ) ;
                                    }
                                    if (jsonBasicData.containsKey("STATE_CODE") ==true)
                                    {
                                        hashMap.put("CODE",jsonBasicData.get("STATE_CODE").toString());
                                    }
                                    stateCodes.add(hashMap);
                                }
                            }
                            timeSlotCodes.clear();
                            timeSlotNames=new ArrayList();
                            if(timeSlotEntities!=null && timeSlotEntities.size()>0)
                            {
                                for (Iterator iterator = timeSlotEntities.iterator(); iterator.hasNext(); )
                                {
                                    hashMap = new HashMap();
                                    hashMap.clear();
                                    jsonBasicData = (JSONObject) iterator.next();
                                    if (jsonBasicData.containsKey("TIMESLOT_NAME") ==true)
                                    {
                                        timeSlotNames.add( jsonBasicData.get("TIMESLOT_NAME").toString() ) ;
                                    }
                                    if (jsonBasicData.containsKey("TIMESLOT_CODE") ==true)
                                    {
                                        hashMap.put("CODE",jsonBasicData.get("TIMESLOT_CODE").toString());
                                    }
                                    timeSlotCodes.add(hashMap);
                                }
                            }

                            declarationText="";
                            if(declarationEntities!=null && declarationEntities.size()>0)
                            {
                                for (Iterator iterator = declarationEntities.iterator(); iterator.hasNext();)
                                {
                                    hashMap = new HashMap();
                                    hashMap.clear();
                                    jsonBasicData = (JSONObject) iterator.next();
                                    if (jsonBasicData.containsKey("VLCD_DETAIL") ==true)
                                    {
                                        // Each declaration becomes its serial, a parenthesis, a
                                        // tab, the text and a blank line. For example, serial 1
                                        // with detail "text" gives "1)\ttext\n\n".
                                        declarationText+=jsonBasicData.get("VLCD_SL").toString() + ")"  +  "\t"+ jsonBasicData.get("VLCD_DETAIL").toString()+"\n\n";
                                    }
                                }
                            }
                            ppoNumbers=new ArrayList();
                            if(ppoEntities!=null && ppoEntities.size()>0)
                            {
                                for (Iterator iterator = ppoEntities.iterator(); iterator.hasNext(); )
                                {
                                    hashMap = new HashMap();
                                    hashMap.clear();
                                    jsonBasicData = (JSONObject) iterator.next();
                                    if (jsonBasicData.containsKey("PPO_NUMBER") ==true)
                                    {
                                        ppoNumbers.add( jsonBasicData.get("PPO_NUMBER").toString() ) ;
                                    }

                                }
                            }

                        } catch (Exception ignored) {
                        }
                        finally
                        {
                            // Runs in finally, so the spinners are refreshed even if parsing
                            // stopped partway. Each list left empty produces its own message.
                            populateSpinners();
                        }
                    }
                    else if (requestType.equalsIgnoreCase("VLC_SCH_DATE_VALID"))
                    {

                        // Only result "1" marks the date as valid. Any other value that is not "0"
                        // also reaches this point and leaves the date invalid.
                        if (recordObject.get("result").toString().equalsIgnoreCase("1")) {
                            scheduleDateValid = 1;
                        }
                        else {
                            scheduleDateValid = 0;
                        }
                    }
                    else if (requestType.equalsIgnoreCase("VLC_GEN_OTP"))
                    {
                        // A reference number starts the upload chain at step 0. Without one the
                        // chain ends here, with the progress dialog already dismissed.
                        if(recordObject.containsKey("VLC_REF_NUMBER"))
                        {
                            vlcRefNumber = recordObject.get("VLC_REF_NUMBER").toString();
                            docUploadStep=0;
                            requestType="VLC_FILE_UPLD";
                            Pview(null);
                            return;
                        }
                    }
                    else if (requestType.equalsIgnoreCase("VLC_VALIDATE_OTP"))
                    {
                        // Only result "1" together with DISPLAY_MSG closes the OTP dialog and
                        // shows the final message through showFatalDialog. Any other success reply
                        // leaves the OTP dialog open for another try.
                        if (recordObject.get("result").toString().equalsIgnoreCase("1") && recordObject.containsKey("DISPLAY_MSG"))
                        {
                            hostActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    otpDialog.dismiss();
                                    showFatalDialog(recordObject.get("DISPLAY_MSG").toString());
                                }
                            });
                            return;
                        }
                    }
                    else if (requestType.equalsIgnoreCase("VLC_FILE_UPLD"))
                    {
                        // Each successful upload moves to the next step and sends it: 0 goes to 1,
                        // 1 goes to 2, and after step 2 the OTP dialog opens. A failed upload
                        // stops the chain through the failure branch above.
                        if(docUploadStep==0)
                        {
                            requestType="VLC_FILE_UPLD";
                            docUploadStep=1;
                            Pview(null);
                            return;
                        }
                        else if(docUploadStep==1)
                        {
                            requestType="VLC_FILE_UPLD";
                            docUploadStep=2;
                            Pview(null);
                            return;
                        }
                        else
                        {
                            hostActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    showOtpDialog();
                                }
                            });
                            return;
                        }
                    }
                    else
                    {
                        // Reached only for a request type that none of the branches handle. It
                        // shows a message taken from the string resources.
                        showMessage(9, SyncActivity.appContext.getString(StringIds.l), SyncActivity.appContext.getString(StringIds.y));
                    }

                }
            }
            else
            {
                processingDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            // Any exception, such as a parse error or a null spinner selection, dismisses the
            // progress dialog and shows "Device Access Error".
            hostActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    processingDialog.dismiss();
                    showMessage("Device Access Error");
                }
            });
            return;
        }
    }

    /**
     * Shows declarationText with Agree and Disagree buttons. Agree sets VLC_GEN_OTP and calls
     * Pview, which starts the OTP, upload and validation chain. Disagree only closes the dialog.
     */
    public void showDeclarationDialog()
    {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Declaration");

        alertDialogBuilder.setMessage(declarationText);

        alertDialogBuilder.setPositiveButton("Agree", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                requestType="VLC_GEN_OTP";
                Pview(null);
            }
        });

        alertDialogBuilder.setNegativeButton("Disagree", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });

        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        // Styling is applied after show, because the message view and the buttons are created when
        // the dialog is shown.
        TextView tView= alertDialog.findViewById(android.R.id.message);
        tView.setTextSize(16);
        tView.setTypeface(AppConfig.customTypeface);

        TextView negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextSize(18);
        negativeButton.setTextColor(Color.parseColor("#0652a9"));
        TextView positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.parseColor("#0652a9"));
        positiveButton.setTextSize(18);
    }
    /**
     * Binds stateNames, timeSlotNames and ppoNumbers to their spinners on the UI thread. An empty
     * list clears that spinner's adapter and shows a message, so one empty reply can produce up to
     * three alerts.
     */
    public void populateSpinners()
    {
        try
        {
            hostActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(stateNames.size()>0)
                    {
                        ArrayAdapter adapter1 = new ArrayAdapter(hostActivity,android.R.layout.simple_spinner_item,stateNames);
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        stateSpinner.setAdapter(adapter1);
                    }
                    else
                    {
                        stateSpinner.setAdapter(null);
                        showMessage("State list not found");
                    }

                    if(timeSlotNames.size()>0)
                    {
                        ArrayAdapter adapter2 = new ArrayAdapter(hostActivity,android.R.layout.simple_spinner_item,timeSlotNames);
                        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        timeSlotSpinner.setAdapter(adapter2);
                    }
                    else
                    {
                        timeSlotSpinner.setAdapter(null);
                        showMessage("Time slot not found");
                    }

                    if(ppoNumbers.size()>0)
                    {
                        ArrayAdapter adapter3 = new ArrayAdapter(hostActivity, android.R.layout.simple_spinner_item, ppoNumbers);
                        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        ppoSpinner.setAdapter(adapter3);
                    }
                    else
                    {
                        ppoSpinner.setAdapter(null);
                        showMessage("Pension Payment Order Number Not found.Please try with different account number");
                    }
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Lets the user choose how to supply the signature. The gallery choice goes through the camera
     * permission check to the picker, and the screen choice opens the signature pad.
     * selectedImageSlot is already 2 from the tap handler.
     */
    public void showSignatureOptions()
    {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Signature");

        alertDialogBuilder.setMessage("Would you like to do the Signature on Screen or upload the Signature Image From Gallery?");
        alertDialogBuilder.setPositiveButton("Signature From Gallery", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                requestCameraPermission();
            }
        });

        alertDialogBuilder.setNegativeButton("Signature on screen", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                showSignaturePad();
            }
        });

        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        TextView tView= alertDialog.findViewById(android.R.id.message);
        tView.setTextSize(16);
        tView.setTypeface(AppConfig.customTypeface);

        TextView negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextSize(18);
        negativeButton.setTextColor(Color.parseColor("#0652a9"));
        TextView positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.parseColor("#0652a9"));
        positiveButton.setTextSize(18);
    }

    /**
     * Opens a dialog with a drawing pad. Save renders the drawing to a JPEG in the cache directory
     * and passes it to onActivityResult as a picked image, where slot 2 stores it as the
     * signature.
     */
    public void showSignaturePad()
    {
        androidx.appcompat.app.AlertDialog.Builder padBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(LayoutIds.U, null);

        View innerLayout = view.findViewById(ViewIds.O2);
        ViewHelper.applyDefaultStyle(innerLayout);
        TextView title= view.findViewById(ViewIds.U3);
        Button save= view.findViewById(ViewIds.L2);
        Button clearButton= view.findViewById(ViewIds.b);
        Button cancel= view.findViewById(ViewIds.u0);
        TextView orientationText= view.findViewById(ViewIds.P2);
        orientationText.setTypeface(AppConfig.customTypeface);

        title.setTextColor(getResources().getColor(ColorIds.d));
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-ExtraBold.ttf");
        title.setTypeface(tf);

        // Save stays disabled until the pad is touched, and Clear disables it again, so an
        // untouched pad cannot be saved.
        save.setEnabled(false);

        // Drawing enables Save, which keeps the drawing as the signature image, as a picked one is kept.
        final androidx.appcompat.app.AlertDialog padDialog = padBuilder.setView(view).create();
        final SignaturePad pad = (SignaturePad) innerLayout;
        // The listener returns false, so the pad still receives the touch and draws.
        pad.setOnTouchListener((v, event) -> { save.setEnabled(true); return false; });
        clearButton.setOnClickListener(v -> { pad.clear(); save.setEnabled(false); });
        cancel.setOnClickListener(v -> padDialog.dismiss());
        save.setOnClickListener(v -> {
            // The timestamp gives each save its own cache file name.
            File file = new File(getCacheDir(), "signature_" + System.currentTimeMillis() + ".jpg");
            // The bitmap matches the pad view's size, and draw renders what the view currently
            // shows onto it at quality 90 below.
            Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
            pad.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // If writing fails, the dialog stays open and no signature is recorded.
                return;
            }
            padDialog.dismiss();
            // A synthetic result runs the slot 2 branch of onActivityResult. getPath on the file
            // URI gives the cache path that encodeImageToBase64 and the copy step read.
            onActivityResult(pickRequestCode, RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        });
        padDialog.show();
    }

    /**
     * Asks for the OTP in a dialog that cannot be cancelled. Cancel is its only other way out. The
     * dialog is kept in otpDialog so that performSync can close it once validation succeeds.
     */
    public void showOtpDialog()
    {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(LayoutIds.M, null);
        TextView title=  dialogView.findViewById(ViewIds.U3);
        Button ok =  dialogView.findViewById(ViewIds.Y);
        Button cancel = dialogView.findViewById(ViewIds.P);
        final CustomEditText inputEditText = dialogView.findViewById(ViewIds.b4);

        title.setTextColor(getResources().getColor(ColorIds.d));

        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-ExtraBold.ttf");
        title.setTypeface(tf);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        otpDialog = dialogBuilder.create();
        otpDialog.show();

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                otpDialog.dismiss();
            }
        });


        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty OTP is rejected locally and no request is sent.
                if(inputEditText.getText().toString().isEmpty())
                {
                    showMessage("OTP Cannot Be empty");
                    return;
                }
                // performSync reads otpValue and trims it. The dialog stays open while the request
                // runs, so a rejected OTP can be entered again.
                otpValue=inputEditText.getText().toString();
                requestType="VLC_VALIDATE_OTP";
                Pview(null);
            }
        });
    }

}
