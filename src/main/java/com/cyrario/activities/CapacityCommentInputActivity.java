/*
 * Edits the house description and the chosen error entry of one capacity record, whose id arrives
 * as a long extra. onCreate loads the stored description into the editor and selects the spinner
 * entry whose text matches the stored error message, ignoring case. Two listeners then set
 * isNeedSave once the user moves away from those loaded values. The accept item, the Up button and
 * the back key go through doAcceptFinish or doFinish, which ask for confirmation only when
 * isNeedSave is set and call save() to write both values back. The title is filled in the
 * background with the record's full address.
 */
package com.cyrario.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.cyrario.R;
import com.cyrario.database.DB;
import com.cyrario.database.DB_Capacity;

public final class CapacityCommentInputActivity extends Activity {
	
	/**
	 * Extra key; callers must put a long under it or the activity finishes.
	 */
	public static final String kl_local_capacity_rec_id = CapacityCommentInputActivity.class.getName() + ".xWtEQBLH";
	
	/**
	 * Set only by the two listeners and never cleared, so after any change every exit path asks
	 * first.
	 */
	private boolean isNeedSave = false;
	private long local_capacity_rec_id = -1;
	private EditText edCommentMessage = null;
	private Spinner spinnerErrors = null;
	/**
	 * Also the spinner adapter's data, so a spinner position indexes this array directly in
	 * save().
	 */
	private String[] mErrors = null;
	
	
	/**
	 * Called when the activity is first created. 
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Configure the activity
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(R.layout.capacity_comment_input_activity);
		
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		
		// Load intent's parameters
		Bundle extras = getIntent().getExtras();
		
		// finish() only schedules closing, so the rest of onCreate still runs, with
		// local_capacity_rec_id left at -1.
		if (extras!=null) {
			if (extras.containsKey(kl_local_capacity_rec_id))
				local_capacity_rec_id = extras.getLong(kl_local_capacity_rec_id);
			else
				finish();
		}
		else
			finish();

		// Initialize edCommentMessage
		edCommentMessage = (EditText) findViewById(R.id.edCommentMessage);
		String comment_message = DB_Capacity.msl_getHouseDescription(this, local_capacity_rec_id);
		
		if (edCommentMessage != null) {
			edCommentMessage.setText(comment_message);
			// The watcher is attached after setText, so the initial fill does not mark a change;
			// the loaded text becomes its baseline.
			edCommentMessage.addTextChangedListener(new SmartTextWatcher(comment_message));
		}
		
		//===== КОНТРОЛЬ ОШИБОК ПИД ДОМОМ
		
		
		// Инициализируем список ошибок из ресурсов
		mErrors = getResources().getStringArray(R.array.house_errors_array);
		
		// Если нашёлся спиннер ошибок, то вставляем в него ошибки
		if ( (spinnerErrors = (Spinner) findViewById(R.id.spinnerErrors)) != null && mErrors != null ) {

			// Make an ArrayAdapter from a StringArray
			ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
					this, R.layout.layout_list_row_of_capacity_errors,
					mErrors 
				);

			// Apply Adapter to Spinner
			spinnerErrors.setAdapter(mAdapter);
			
			// Get current error message
			SQLiteDatabase sqdb = DB.get(this);
			String error_message = DB_Capacity.ms_GetErrorMessage( sqdb, local_capacity_rec_id );
			
			// Устанавливаем текущий индекс в спиннере
			if (error_message != null) {
				int select_error_index = -1;
				
				// Keeps the last case-insensitive match; for entries {"A","B"} and a stored "b"
				// the index becomes 1, and with no match the spinner keeps its first entry.
				for (int i=0; i<mErrors.length; i++) {
					if (mErrors[i].equalsIgnoreCase(error_message))
						select_error_index = i;
				}
				
				// The position selected here becomes the listener's baseline, so the spinner's
				// initial selection callback does not count as a change.
				if (select_error_index != -1)
					spinnerErrors.setSelection(select_error_index);
			}
			
			// Устанавливаем умный слушатель onItemSelected для спиннера
			spinnerErrors.setOnItemSelectedListener( new SmartSelectedListener(spinnerErrors.getSelectedItemPosition()) );
		}
		
		// Обновим заголовок
		updateActivityTitle();
	}
	
	
	/**
	 * Inflates the menu whose itemMenuAccept is handled in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.accept_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Up goes through the prompting doFinish, and accept goes through doAcceptFinish; both only
	 * finish once saving succeeds or nothing changed.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				doFinish();
				break;
			case R.id.itemMenuAccept:
				doAcceptFinish();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	@SuppressLint("StaticFieldLeak")
	public void updateActivityTitle() {
		new AsyncTask<Void, Void, String>() {
			// Runs the address query off the main thread; a null result leaves the current title
			// in place.
			protected String doInBackground(Void... params) {
				SQLiteDatabase sqdb = DB.get( CapacityCommentInputActivity.this.getApplicationContext() );
				return DB_Capacity.get_full_text_address( sqdb, CapacityCommentInputActivity.this.local_capacity_rec_id );
			}
			
			protected void onPostExecute(String result) {
				if (result != null)
					setTitle( result );
			}
		}.execute(null,null,null);
	}
	
	
	/**
	 * Выбор сброса интерфейса и выхода из активности
	 */
	public void doAcceptFinish() {
		// Если было изменение данных
		if ( isNeedSave ) {
			// On success the activity closes; on failure a toast is shown and the activity stays
			// open so the input is kept.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Подтверждение");
			alert.setMessage("Вы уверены что правильно ввели описание дома?");
			
			// "Да" is set on the negative button slot and saves; "Отмена" on the positive slot
			// only dismisses the dialog.
			alert.setNegativeButton("Да", (dialog, which) -> {
				if ( CapacityCommentInputActivity.this.save() ) {
					Toast.makeText(CapacityCommentInputActivity.this, "Описание сохранено успешно", Toast.LENGTH_SHORT).show();
					CapacityCommentInputActivity.this.finish();
				}
				else
					Toast.makeText(CapacityCommentInputActivity.this, "Описание не сохранено", Toast.LENGTH_SHORT).show();
			});

			alert.setPositiveButton("Отмена", null);

			alert.show();
		}
		else {
			finish();
		}
	}
	
	
	/**
	 * Выбор сброса интерфейса и выхода из активности
	 */
	public void doFinish() {
		// если были изменения - предложить сохранить
		if (isNeedSave) {
			
			// Offers three outcomes: save then close, close without saving, or dismiss and keep
			// editing.
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
					.setTitle("Сохранить")
					.setMessage("Вы сделали измения в описании сохранить сделанные изменения?")
					
					.setNegativeButton("Да", (dialog, which) -> {
				if (CapacityCommentInputActivity.this.save()) {
					Toast.makeText(CapacityCommentInputActivity.this, "Описание сохранено успешно", Toast.LENGTH_LONG).show();
					CapacityCommentInputActivity.this.finish();
				}
				else
					Toast.makeText(CapacityCommentInputActivity.this, "Описание не сохранено", Toast.LENGTH_LONG).show();
			}).setNeutralButton("Нет", (dialog, which) -> CapacityCommentInputActivity.this.finish())
					.setPositiveButton("Отмена", null);

			alert.show();
		}
		else {
			finish();
		}
	}
	
	
	/**
	 * Back is routed through doFinish so unsaved changes prompt instead of being dropped.
	 */
	@Override
	public void onBackPressed() {
		doFinish();
	}
	
	
	/** 
	 * Сохранение данного диалога в базу данных
	 */
	public boolean save() {
		// Флаг, который пред-устанавливаем в не успех сохранения
		boolean success = false;
		
		// Если есть редактор описания
		if (edCommentMessage != null) {
			// The description is written whenever the editor exists, whether or not it was
			// changed.
			String comment_message = edCommentMessage.getText().toString();

			// Описание дома - сохраняем в базу исправленное значение
			DB_Capacity.msl_setHouseDescription(
					this,
					local_capacity_rec_id,
					comment_message
			);
			
			// Ставим флаг об успешном результате сохранения контрольного описания
			success = true;
		}
		
		if (spinnerErrors != null) {
			// The selected position indexes mErrors because the adapter was built from that same
			// array.
			String error_message = mErrors[spinnerErrors.getSelectedItemPosition()];
			
			if (error_message != null) {
				SQLiteDatabase sqdb = DB.get(this);
				DB_Capacity.ms_SetErrorMessage(
						sqdb,
						local_capacity_rec_id, 
						error_message
				);
				
				success = true;
			}	
		}
		
		// True when at least one of the two values was written.
		return success;
	}
	
	
	/*============================= НАЧАЛО УМНОГО СОСТОЯНИЯ ============================*/
	
	
	private class SmartTextWatcher implements TextWatcher {
		/**
		 * Text loaded from the database; when it is null afterTextChanged never sets the flag.
		 */
		private final String startValue;
		
		public SmartTextWatcher(String startValue) {
			super();
			this.startValue = startValue;
		}
		
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
		
		/**
		 * Typing the original text back does not clear isNeedSave.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// Если есть стартовое значение и сделаны изменения
			if ( startValue!=null && !s.toString().equals(startValue) )
				isNeedSave = true;
		}
	}
	
	
	/**
	 * Compares each selection with the position held at construction; reselecting that position
	 * does not clear isNeedSave.
	 */
	private class SmartSelectedListener implements OnItemSelectedListener {
		private int defaultPos = -1;
		
		public SmartSelectedListener(int defaultPos) {
			super();
			this.defaultPos = defaultPos;
		}
		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
			if (position != defaultPos)
				isNeedSave = true;
		}
		@Override
		public void onNothingSelected(AdapterView<?> parentView) { }
	}
}
