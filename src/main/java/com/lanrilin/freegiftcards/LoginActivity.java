/*
 * Google sign-in screen that registers the signed-in account with the app's server. A tap on the
 * login layout starts the sign-in intent; onActivityResult hands a successful result to
 * handleSignInResult, which fills the shared post_body field and calls Login_Request. That request
 * posts asynchronously with OkHttp, stores the returned user details through Model.setPref, then
 * opens MainActivity and finishes this screen; a rejected or unparseable reply or a network
 * failure goes to login_failed.
 */
package com.lanrilin.freegiftcards;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Request code that onActivityResult matches to pick out the sign-in result.
	 */
	private static final int RC_SIGN_IN = 7;

	LinearLayout linear_login;
	GoogleApiClient mGoogleApiClient;

	ProgressDialog progress;
	/**
	 * Written by handleSignInResult and read by Login_Request, so it must be filled before each
	 * request.
	 */
	String post_body= "";
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();

		// enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
		// sends unresolved connection errors to onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();

		setContentView(R.layout.activity_login);

		// Without a connection only an alert appears; the login layout is still wired and can be
		// tapped.
		if(CheckNetworkConnection.isConnectionAvailable(LoginActivity.this)==false)
		{
			Model.showAlertDialog(LoginActivity.this);
		}

		linear_login = (LinearLayout) findViewById(R.id.linear_login);

		linear_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
				startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		});
	}

	private void handleSignInResult(GoogleSignInResult result)
	{
		Log.d("", "handleSignInResult:" + result.isSuccess());
		// A failed sign-in does nothing here: no dialog, no request, and the user can tap again.
		if (result.isSuccess())
		{
			// Signed in successfully
			GoogleSignInAccount acct = result.getSignInAccount();



			if (acct != null)
			{
				Log.e("", "display name: " + acct.getDisplayName());


				String android_id = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
				// Created before the request is sent, so both the response callback and
				// login_failed have a dialog to hide.
				progress = Model.createProgressDialog(LoginActivity.this);

				// In the body below, String.valueOf turns a missing name or email into the text
				// "null", which is then quoted like any other value.
				System.out.println("Authid "+acct.getId());
				// user-provided values are quoted so they cannot break the JSON body
				post_body = "{ \n" +
						"\"first_name\":"+JSONObject.quote(String.valueOf(acct.getGivenName()))+",\n" +
						"\"last_name\":"+JSONObject.quote(String.valueOf(acct.getFamilyName()))+",\n" +
						"\"email\":"+JSONObject.quote(String.valueOf(acct.getEmail()))+",\n" +
						"\"profile_image\":\""+acct.getPhotoUrl()+"\",\n" +
						"\"auth_provider\":\"G+\",\n" +
						"\"auth_id\":\""+acct.getId()+"\",\n" +
						"\"device_token\":\""+android_id+"\",\n" +
						"\"package_name\":\""+getPackageName()+"\"\n" +
						"}";
				System.out.println("Post_Body "+ post_body);
				try {
					Login_Request(Model.Base_url+"Register.php");
				} catch (IOException e) {
					System.out.print(e.toString());
				}
			}
		}
	}

	void Login_Request(String url) throws IOException
	{

		// A new client is built per call; enqueue runs the request and its callbacks off the main
		// thread, hence runOnUiThread for dialog and toast work.
		OkHttpClient client = new OkHttpClient();
		System.out.println("postBody "+ post_body);
		RequestBody body = RequestBody.create(JSON, post_body);
		final Request request = new Request.Builder()
				.url(url)
				.post(body)
				.build();

		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				call.cancel();
				login_failed();
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				try {
					final String ResponceData = response.body().string();
					// The dialog is hidden before the reply is parsed, so it also closes when
					// parsing then fails.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() {
							progress.hide();

						}
					});

					System.out.println("IsResponce " + ResponceData);

					JSONObject json_result = new JSONObject(ResponceData);

					// getInt throws JSONException when "success" is missing, which reaches the
					// catch and is treated as a failed login.
					if (json_result.getInt("success") == 1)
					{

						JSONObject jsonObject = json_result.getJSONObject("data").getJSONObject("user_details");
						// All seven strings are read before any is saved, so a missing key stores
						// nothing and ends in login_failed.
						String user_id = jsonObject.getString("user_id");
						String first_name = jsonObject.getString("first_name");
						String last_name = jsonObject.getString("last_name");
						String email = jsonObject.getString("email");
						String profile_image = jsonObject.getString("profile_image");
						String point = jsonObject.getString("point");
						String ref_code = jsonObject.getString("ref_code");
						Model.setPref(LoginActivity.this, Model.Userid, user_id);
						Model.setPref(LoginActivity.this, Model.FirstName, first_name);
						Model.setPref(LoginActivity.this, Model.LastName, last_name);
						Model.setPref(LoginActivity.this, Model.Email, email);
						Model.setPref(LoginActivity.this, Model.ProfileImage, profile_image);
						Model.setPref(LoginActivity.this, Model.Points, point);
						Model.setPref(LoginActivity.this, Model.ReferenceCode, ref_code);
						// is_ref is read after the seven values are saved; if it is missing those
						// stay stored but IsLogin is not set to "true".
						int is_ref = jsonObject.getInt("is_ref");
						Model.setPref(LoginActivity.this, Model.IsLogin, "true");

						// MainActivity needs the "from" extra; "loginactivity" with isref 0 makes
						// it offer the referral dialog, and finish drops this screen from the back
						// stack.
						Intent ii = new Intent(LoginActivity.this, MainActivity.class);
						ii.putExtra("from", "loginactivity");
						ii.putExtra("isref", is_ref);
						startActivity(ii);
						finish();
					}
					else
					{
						System.out.println("Error ");
						login_failed();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					login_failed();
				}
			}
		});
	}

	// the user was not registered: hides the progress and says so, and the user may sign in again
	void login_failed()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				progress.hide();
				Toast.makeText(LoginActivity.this, "Something Wrong... try Again", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is passed on; any other result for the sign-in request is dropped without
		// feedback.
		if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK)
		{
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
	{
		// An unresolvable error has occurred and Google APIs (including Sign-In) will not
		// be available.
		Log.d("", "onConnectionFailed:" + connectionResult);
	}
}
