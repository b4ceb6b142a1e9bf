/*
 * Email and password login screen that also opens sign-up and password reset. onCreateView binds
 * the views, sets fonts and builds a LoginPresenter with this fragment as its callback. If the
 * presenter already reports a logged-in user, it goes straight to Home. Clicks go through onClick:
 * login validates the fields and calls loginWithEmail, sign-up opens SignUpFragment through
 * AppUtils.openAuthentication, and reset opens a ResetPasswordDialog that calls back
 * onResetPassword. Each request shows the progress dialog first and the matching callback hides
 * it. Login or sign-up success leads to goHome.
 */
package lodge.applications.moviemoney.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.callback.AuthCallback;
import lodge.applications.moviemoney.callback.PasswordResetView;
import lodge.applications.moviemoney.scope.MovieMoneyApp;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.ui.dialog.ProgressHud;
import lodge.applications.moviemoney.ui.dialog.ResetPasswordDialog;
import lodge.applications.moviemoney.ui.presenter.LoginPresenter;
import lodge.applications.moviemoney.util.AppUtils;

public class LoginFragment extends Fragment implements View.OnClickListener, AuthCallback, PasswordResetView {
    Button loginButton;
    ProgressHud loadingDialog;
    LoginPresenter presenter;
    EditText emailField;
    EditText passwordField;
    RelativeLayout signUpLayout;
    TextView resetPasswordLabel;
    TextView loginLabel;
    TextView emailLabel;
    TextView passwordLabel;
    TextView createAccountLabel;
    TextView signUpLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        loginButton = (Button) v.findViewById(R.id.btn_login);
        emailField = (EditText) v.findViewById(R.id.et_email);
        passwordField = (EditText) v.findViewById(R.id.et_password);
        signUpLayout = (RelativeLayout) v.findViewById(R.id.rl_sign_up);
        resetPasswordLabel = (TextView) v.findViewById(R.id.tv_reset_password);
        loginLabel = (TextView) v.findViewById(R.id.tv_login);
        emailLabel = (TextView) v.findViewById(R.id.tv_email);
        passwordLabel = (TextView) v.findViewById(R.id.tv_password);
        createAccountLabel = (TextView) v.findViewById(R.id.tv_create_account_label);
        signUpLabel = (TextView) v.findViewById(R.id.tv_sign_up);
        AppUtils.setFont(loginButton, "Roboto-Medium.ttf");
        AppUtils.setFont(emailLabel, "Roboto-Medium.ttf");
        AppUtils.setFont(passwordLabel, "Roboto-Medium.ttf");
        AppUtils.setFont(resetPasswordLabel, "Roboto-Medium.ttf");
        AppUtils.setFont(createAccountLabel, "Roboto-Regular.ttf");
        AppUtils.setFont(signUpLabel, "Roboto-Bold.ttf");
        AppUtils.setFont(emailField, "Roboto-Medium.ttf");
        AppUtils.setFont(passwordField, "Roboto-Medium.ttf");
        AppUtils.setFont(loginButton, "Roboto-Regular.ttf");
        // This must come before checkAutoLogin, because isLoggedIn returns false while presenter
        // is null.
        presenter = new LoginPresenter(getActivity(), this);
        // Runs before the click listeners are attached. A logged-in user is sent to Home, and
        // every tracked activity is finished.
        checkAutoLogin();
        loginButton.setOnClickListener(this);
        signUpLayout.setOnClickListener(this);
        resetPasswordLabel.setOnClickListener(this);
        return v;
    }

    private void checkAutoLogin() {
        if (isLoggedIn()) {
            goHome();
        }

    }

    /**
     * True only when both fields exist and AppUtils.checkEmpty reports neither as empty. Each
     * field is given its own prompt string. Because && short-circuits, the password field is not
     * checked when the email field is empty.
     */
    private boolean validateInputs() {
        if (emailField != null && passwordField != null && !AppUtils.checkEmpty(emailField, getActivity().getString(R.string.enter_email)) && !AppUtils.checkEmpty(passwordField, getActivity().getString(R.string.enter_password))) {
            return true;
        }
        return false;
    }

    @Override
    public void onLoginSuccess(Bundle result) {
        hideLoading();
        Toast.makeText(getActivity(), "Login successful", Toast.LENGTH_SHORT).show();
        goHome();
    }

    @Override
    public void onLogoutFailure(Bundle error) {
        hideLoading();
    }

    @Override
    public void onLogoutSuccess(Bundle error) {

    }

    @Override
    public void onSignUpFailure(Bundle result) {

    }

    /**
     * A successful sign-up is handled the same way as a login: close the dialog, show a toast and
     * go Home.
     */
    @Override
    public void onSignUpSuccess(Bundle result) {
        hideLoading();
        Toast.makeText(getActivity(), "Login successful", Toast.LENGTH_SHORT).show();
        goHome();
    }

    @Override
    public void onLoginFailure(Bundle error) {
        // The failure text is read from the error bundle under the key "ERROR_MESSAGE", the same
        // key used for reset failures.
        hideLoading();
        Toast.makeText(getActivity(), error.getString("ERROR_MESSAGE"), Toast.LENGTH_SHORT).show();

    }


    @Override
    public void showProgress() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        if (getActivity() != null && !getActivity().isFinishing())
            loadingDialog = ProgressHud.show(getActivity(), getResources().getString(R.string.wait), false, false, null);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

    }

    @Override
    public void onPasswordResetSuccess(Bundle result) {
        hideLoading();
        Toast.makeText(getActivity(), getString(R.string.reset_password_success), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onPasswordResetFailure(Bundle error) {
        hideLoading();
        Toast.makeText(getActivity(), error.getString("ERROR_MESSAGE"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports false instead of failing when there is no presenter yet.
     */
    private boolean isLoggedIn() {
        return presenter != null ? presenter.isLoggedIn() : false;
    }


    private void goHome() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // CLEAR_TOP together with NEW_TASK starts Home in a cleared task, and the loop below
        // finishes the activities still held in MovieMoneyApp.activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        // close every tracked activity so Home is left on its own
        for (Activity activity : MovieMoneyApp.activities) {
            activity.finish();
        }


    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only the three views given this listener in onCreateView
        // reach a case.
        switch (v.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.rl_sign_up:
                AppUtils.openAuthentication(getActivity(), SignUpFragment.class.getName());
                break;
            case R.id.tv_reset_password:
                new ResetPasswordDialog().show(getActivity(), this);
                break;


        }
    }


    private void attemptLogin() {
        // A request is sent only when validation passes, a presenter exists and the network is up.
        // If the input is invalid while online, neither branch runs and nothing is sent from here.
        if (validateInputs() && presenter != null && AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            // Both values are trimmed, so leading or trailing spaces never reach the presenter.
            presenter.loginWithEmail(emailField.getText().toString().trim(), passwordField.getText().toString().trim());

        } else if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResetPassword(String input) {
        if (presenter != null) {
            showProgress();
            presenter.resetPassword(input);
        }
    }
}
