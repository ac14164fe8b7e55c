package com.fennobex.cart.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/*
 * The app's own SQLite store of accounts, one table of names and passwords.
 */
public class AccountDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "accounts.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_ACCOUNTS = "accounts";
	private static final String KEY_NAME = "name";
	private static final String KEY_PASSWORD = "password";
	private SQLiteDatabase database;

	public AccountDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_ACCOUNTS + " (" + KEY_NAME + " TEXT, " + KEY_PASSWORD + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only one version of the schema so far
	}

	/*
	 * Creates the database and its table, if they don't exist yet
	 */
	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	/*
	 * Opens the database for reading and adding accounts
	 */
	public void openDataBase() throws SQLException {
		database = getWritableDatabase();
	}

	/*
	 * Returns the account with the given name,
	 * else an account whose name is null.
	 */
	public Account getAccount(String name) {
		Cursor cursor = database.query(TABLE_ACCOUNTS, new String[] { KEY_NAME, KEY_PASSWORD },
				KEY_NAME + " = ?", new String[] { name }, null, null, null);
		Account account = new Account(null, null);
		if(cursor.moveToFirst())
			account = new Account(cursor.getString(0), cursor.getString(1));
		cursor.close();
		return account;
	}

	/*
	 * Stores the given account
	 */
	public void addAccount(Account account) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, account.getName());
		values.put(KEY_PASSWORD, account.getPassword());
		database.insert(TABLE_ACCOUNTS, null, values);
	}
}
