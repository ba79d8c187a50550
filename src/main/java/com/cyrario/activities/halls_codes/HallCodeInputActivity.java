/*
 * Adds one code to a single hall of a capacity record. onCreate reads the record id and hall index
 * from the intent extras, builds a halls-codes editor usecase and takes that hall's
 * HallCodesEntity. The screen closes at once if the record does not exist or the hall already
 * holds its maximum number of codes. OK wraps the typed text in a CodeEntity, refuses duplicates
 * with a toast, and otherwise adds the code, notifies the hall's change signal and closes. Cancel
 * only hides the keyboard and closes.
 */
package com.cyrario.activities.halls_codes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.groundspam.kurier.capacity.CodeEntity;
import com.groundspam.kurier.capacity.HallCodesEntity;
import com.groundspam.kurier.capacity.KurCapHallsCodesEditorUsecase;
import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.database.DB;

import support.synapse.Info;

/**
 * Диалог для ввода кода подъезда.
 */
public final class HallCodeInputActivity extends Activity implements View.OnClickListener {
    /**
     * Extra key for the long local record id; onCreate reads it with a default of -1.
     */
    public static final String KL_CAPACITY_REC_ID = HallCodeInputActivity.class.getName() + ".RsjneS3N";
    /**
     * Extra key for the int hall index; a missing value becomes -1 and is passed unchanged to
     * get(hall_index).
     */
    public static final String KI_HALL_INDEX = HallCodeInputActivity.class.getName() + ".A3QvvwZq";

    /**
     * Created once per activity instance and handed to the usecase as its sender id.
     */
    private final long SENDER_ID = Info.CREATE_SENDER_ID();
    private KurCapHallsCodesEditorUsecase capUse = null;
    private HallCodesEntity mCodes = null;
    private EditText mEditText = null;
    private Button mBtnOk = null;
    private Button mBtnCancel = null;
    private LinearLayout llInputHallCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_hall_code);

        // A missing record id falls back to -1; the usecase's isExist() result then decides
        // whether the screen stays open.
        final long local_capacity_rec_id = getIntent().getLongExtra(KL_CAPACITY_REC_ID, -1);
        final int hall_index = getIntent().getIntExtra(KI_HALL_INDEX, -1);
        // Called for its effect before the repository is fetched; its return value is not used.
        DB.get(this);
        capUse = new KurCapHallsCodesEditorUsecase(SENDER_ID, Repo.get(this), local_capacity_rec_id);
        if (capUse.isExist()) {
            // The OK handler adds to this same hall object, and this activity never calls commit
            // or save itself.
            mCodes = capUse.getCapacity().getHouseCodesEntity().get(hall_index);
            // When the limit is reached the user sees a toast and the activity finishes. finish()
            // only schedules closing, so the view binding below still runs.
            if (mCodes.isReachMaxCodes()) {
                Toast.makeText(getApplicationContext(), getString(R.string.hall_code_input_activity_error_max_codes_reached), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            // mCodes stays null, so OK shows the "hall does not exist" toast instead of adding.
            mCodes = null;
            finish();
        }

        mBtnOk = (Button) findViewById(R.id.buttonOk);
        mBtnCancel = (Button) findViewById(R.id.buttonCancel);
        mEditText = (EditText) findViewById(R.id.editText);
        llInputHallCode = (LinearLayout) findViewById(R.id.llInputHallCode);

        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mBtnOk == v) {
            if (null != mCodes) {
                String text = mEditText.getText().toString();
                CodeEntity code = new CodeEntity(text, false);
                // On a duplicate only the toast is shown and the dialog stays open, so the user
                // can change the text and retry.
                if (mCodes.isCodeExist(code)) {
                    Toast.makeText(this, getString(R.string.hall_codes_input_error_is_exist), Toast.LENGTH_SHORT).show();
                } else {
                    // Change listeners are notified only when addCode returns true; the dialog
                    // closes either way.
                    if (mCodes.addCode(code)) {
                        mCodes.onChange().onInfo();
                    }
                    hideKeyboardAndFocus();
                    finish();
                }
            } else {
                Toast.makeText(this, getString(R.string.hall_codes_input_error_hall_not_exist), Toast.LENGTH_SHORT).show();
            }
        } else if (mBtnCancel == v) {
            hideKeyboardAndFocus();
            finish();
        }
    }

    /**
     * Hides the soft keyboard through the container layout's window token and moves focus to that
     * layout, which takes focus away from the EditText. When a window exists and the container
     * already has focus, nothing is done. Without a window, the hide and refocus always run.
     */
    private synchronized void hideKeyboardAndFocus() {
        Window window = getWindow();
        if (null != window) {
            View currentFocus = window.getCurrentFocus();
            if (currentFocus != llInputHallCode) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(llInputHallCode.getWindowToken(), 0);
                llInputHallCode.requestFocus();
            }
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(llInputHallCode.getWindowToken(), 0);
            llInputHallCode.requestFocus();
        }

    }
}
