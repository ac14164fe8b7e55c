/*
 * Creates or signs into a user account, as selected by the launching intent's extras, and returns
 * the outcome to the caller as an activity result before finishing. onCreate reads "requestCode",
 * "username" and "password", then goes through createAccount or checkAndFetchAccount, both of
 * which open a database helper via startAccountDB and store it in the shared db field. A
 * successful result carries the name and the Account; a cancelled sign-in carries a "Fail"
 * message. onPause closes whichever helper db last held.
 */
package com.fennobex.cart.sqlite;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class AccountActivity extends Activity {
	/**
	 * Values matched against the extras' "requestCode". Any other code, or a sign-in without both
	 * credentials, leaves the activity running with no result set.
	 */
	private static int ADD_ACCOUNT = 1;
	private static int GET_ACCOUNT = 2;
	/**
	 * Marker written into a fetched Account's password when the supplied password does not match
	 * the stored one.
	 */
	private static String BAD_PASSWORD = "bad";
	/**
	 * Holds the helper from the latest startAccountDB call. Each call replaces it, and onPause
	 * closes only the current one.
	 */
	AccountDatabaseHelper db = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  
			super.onCreate(savedInstanceState);
			Bundle userInfo = getIntent().getExtras();
			
			if(userInfo!=null) {
				int requestCode = userInfo.getInt("requestCode");
				String username = userInfo.getString("username");
				String password = userInfo.getString("password");

				if(requestCode == ADD_ACCOUNT) {
					// Creating a new account
					if(username!=null && password!=null) {
						String name = createAccount(username, password);
						Intent accountCreated = new Intent();
						
						// The account is read back with the same credentials so the caller
						// receives an Account object. On a duplicate name, name is "0" while the
						// returned account is the existing one, checked against the given
						// password.
						Account justCreated = checkAndFetchAccount(username, password);
						accountCreated.putExtra("username", name);
						accountCreated.putExtra("account", justCreated);

						// Return this name to proceed to next activity
						setResult(Activity.RESULT_OK, accountCreated);
						finish();
					} // A new account could not be created
					else {
						Intent accountNotCreated = new Intent();
						setResult(Activity.RESULT_CANCELED, accountNotCreated);
						finish();
					}
				} // Signing into existing account
				else if(requestCode == GET_ACCOUNT) {
					if(username!=null && password!=null) {
						Account userCheck = checkAndFetchAccount(username, password);
						if(userCheck!=null) {
							Log.d("AccountActivity", "fetched name: " + userCheck.getName());

							if(userCheck.getPassword()!=BAD_PASSWORD){
								Log.d("AccountActivity", "UserCheck's username: " + userCheck.getName());
								Intent accountFetched = new Intent();
								accountFetched.putExtra("username", userCheck.getName());
								accountFetched.putExtra("account", userCheck);

								setResult(Activity.RESULT_OK, accountFetched);
								finish();
							} else {
								Intent accountNotFetched = new Intent();
								accountNotFetched.putExtra("Fail", "Account password doesn't match. Please enter another password.");
								setResult(Activity.RESULT_CANCELED, accountNotFetched);
								finish();
							}
						} else {
							Intent accountNotFetched = new Intent();
							accountNotFetched.putExtra("Fail", "Account doesn't exist.");
							setResult(Activity.RESULT_CANCELED, accountNotFetched);
							finish();
						}
					}

				}
			}
		}

	/* 
	 * Creates an account given the username and password.
	 * If an account with the given username already exists, 
	 * then return "0", else return username.
	 */ 
	public String createAccount(String username, String password) {
		db = startAccountDB(username);
		
		// A missing account is detected by a null name on the returned Account, not by a null
		// Account.
		Account accountExists = db.getAccount(username);
		String name;
		
		if(accountExists.getName() != null){ // Repeat name
			Log.d("Name is : ", "0");
			db.close();
			name = "0";
		} else {
			name = username;
			Log.d("Insert: ", "Inserting ..");
			db.addAccount(new Account(name, password));    
			db.close();
		}
		
		return name;
	}

	/*
	 * Returns an account if it exists in database, 
	 * else returns null.
	 */public Account checkAndFetchAccount(String username, String password) {
		 db = startAccountDB(username);
		 // On a match the stored Account is returned unchanged, and on a mismatch its password is
		 // replaced by BAD_PASSWORD. When the account is found, the helper is left open here until
		 // onPause.
		 Account userExists = db.getAccount(username);
		 
		 if(userExists.getName()!=null) { // An account with this name exists
			 Log.d("Name exists in database: ", username);
			 if(userExists.getPassword().equals(password))
				 ;
			 else
				 userExists.setPassword(BAD_PASSWORD);
		 } else { // No account found
			 db.close();
			 userExists = null;
		 }
		 
		 return userExists;
	 }
	/*
	 * Method to create and open the account database
	 */
	public AccountDatabaseHelper startAccountDB(String username) {
		AccountDatabaseHelper db = new AccountDatabaseHelper(this);

		try {
			// Runs on every call. An IOException becomes an unchecked Error that propagates out of
			// onCreate.
			db.createDataBase();
		} catch(IOException e) {
			throw new Error("Unable to create database, or db has been created already");
		}
		try{
			db.openDataBase();
			return db;
		} catch (SQLException sqle) {
			throw sqle;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// db is still null when no start call ran, for example when the intent had no extras.
		if(db != null)
			db.close();
	}
}
