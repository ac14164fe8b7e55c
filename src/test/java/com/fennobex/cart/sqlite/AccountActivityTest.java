/*
 * Exercises AccountActivity under Robolectric: each test starts it with a request code, username
 * and password as extras, then checks the result code and result Intent it set. stored() reads the
 * accounts table straight from the database file to confirm what was written. Accounts made by one
 * start persist for later starts within the same test, so a create must come before any sign-in
 * that relies on it.
 */
package com.fennobex.cart.sqlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
	/**
	 * Request codes passed in the "requestCode" extra: CREATE adds an account, SIGN_IN checks an
	 * existing one.
	 */
	private static final int CREATE = 1;
	private static final int SIGN_IN = 2;

	/*
	 * Starts the activity as the host does and returns what it set as its result
	 */
	private ShadowActivity start(int requestCode, String username, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		// setup() drives the activity through create, start and resume, so its result is already
		// set when the shadow is returned.
		return shadowOf(Robolectric.buildActivity(AccountActivity.class, intent).setup().get());
	}

	/*
	 * Counts the stored accounts with the given name, read from the app's database file
	 */
	private long stored(String name) {
		String path = RuntimeEnvironment.getApplication().getDatabasePath("accounts.db").getPath();
		// Opened read-only on the file itself, so the count does not depend on
		// AccountDatabaseHelper.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, "accounts", "name = ?", new String[] { name });
		} finally {
			db.close();
		}
	}

	private static void assertAccount(ShadowActivity result, String username, String name, String password) {
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals(username, result.getResultIntent().getStringExtra("username"));
		// The account comes back as a Serializable extra, which is why Account implements
		// Serializable.
		Account account = (Account) result.getResultIntent().getSerializableExtra("account");
		assertEquals(name, account.getName());
		assertEquals(password, account.getPassword());
	}

	private static void assertFailed(ShadowActivity result, String message) {
		assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
		// On failure the reason is carried in the "Fail" extra rather than in "username".
		assertEquals(message, result.getResultIntent().getStringExtra("Fail"));
	}

	@Test
	public void createStoresTheAccount() {
		ShadowActivity result = start(CREATE, "alice", "secret");

		assertAccount(result, "alice", "alice", "secret");
		assertEquals("com.fennobex.cart", RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(1, stored("alice"));
	}

	@Test
	public void signInToAnAccountMadeByAnEarlierStart() {
		// Both accounts are written to the database file, so the later starts in this test can
		// sign in to them.
		start(CREATE, "bob", "hunter2");
		start(CREATE, "gina", "bad");

		assertAccount(start(SIGN_IN, "bob", "hunter2"), "bob", "bob", "hunter2");
		// A password that reads as the mismatch marker is still a real password
		assertAccount(start(SIGN_IN, "gina", "bad"), "gina", "gina", "bad");
	}

	@Test
	public void createWithATakenNameGivesZeroAndStoresNothingNew() {
		start(CREATE, "carol", "first");

		ShadowActivity result = start(CREATE, "carol", "first");

		// A taken name yields "0" as username yet still returns the stored account, here with the
		// matching password.
		assertAccount(result, "0", "carol", "first");
		// Another password for a taken name doesn't give the stored one away
		assertAccount(start(CREATE, "carol", "other"), "0", "carol", "bad");
		// The two repeated creates added no second row for the name.
		assertEquals(1, stored("carol"));
	}

	@Test
	public void createWithoutUsernameOrPasswordIsCancelled() {
		assertEquals(Activity.RESULT_CANCELED, start(CREATE, null, "secret").getResultCode());
		// Either missing extra alone is enough to cancel.
		assertEquals(Activity.RESULT_CANCELED, start(CREATE, "dave", null).getResultCode());
	}

	@Test
	public void signInFailures() {
		start(CREATE, "erin", "right");

		assertFailed(start(SIGN_IN, "erin", "wrong"),
				"Account password doesn't match. Please enter another password.");
		// An unknown name fails with its own message, distinct from a wrong password.
		assertFailed(start(SIGN_IN, "frank", "right"), "Account doesn't exist.");
	}
}
