/*
 * Builds a sign-up form with email, password and confirmation fields, checks the input locally,
 * and hands valid credentials to a LoginPresenter that answers through the AuthCallback methods. A
 * tap on the sign-up button runs validation, then a network check, then shows a progress dialog
 * and starts registration. The presenter later calls onSignUpSuccess or onSignUpFailure, and both
 * hide that dialog. On success every activity in MovieMoneyApp.activities is finished and
 * HomeActivity is opened, while the login row just performs a back press.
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
import lodge.applications.moviemoney.scope.MovieMoneyApp;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.ui.dialog.ProgressHud;
import lodge.applications.moviemoney.ui.presenter.LoginPresenter;
import lodge.applications.moviemoney.util.AppUtils;

/**
 * This fragment represents SignUp section.
 */
public class SignUpFragment extends Fragment implements View.OnClickListener, AuthCallback {

    /**
     * Medium typeface for the labels and input fields; the sign-up button and the create-account
     * heading get the Regular face instead.
     */
    private static final String FONT_PATH = "Roboto-Medium.ttf";

    EditText emailField;

    EditText passwordField;

    EditText confirmPasswordField;

    Button signUpButton;

    TextView createAccountLabel;

    TextView signUpLabel;

    TextView emailLabel;

    TextView passwordLabel;

    TextView confirmPasswordLabel;

    TextView loginLabel;

    LoginPresenter presenter;

    /**
     * Holds the latest dialog from showProgress; hideProgress dismisses it but keeps the
     * reference.
     */
    ProgressHud progressDialog;

    RelativeLayout loginLayout;

    public SignUpFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the returned view to the container
        // itself.
        final View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        signUpButton = (Button) view.findViewById(R.id.btn_sign_up);
        emailField = (EditText) view.findViewById(R.id.et_email);
        passwordField = (EditText) view.findViewById(R.id.et_password);
        loginLayout = (RelativeLayout) view.findViewById(R.id.rl_login);
        confirmPasswordField = (EditText) view.findViewById(R.id.et_confirm_password);
        createAccountLabel = (TextView) view.findViewById(R.id.tv_create_account_label);
        signUpLabel = (TextView) view.findViewById(R.id.tv_sign_up);
        emailLabel = (TextView) view.findViewById(R.id.tv_email);
        passwordLabel = (TextView) view.findViewById(R.id.tv_password);
        confirmPasswordLabel = (TextView) view.findViewById(R.id.tv_confirm_password);
        loginLabel = (TextView) view.findViewById(R.id.tv_login);
        AppUtils.setFont(signUpLabel, FONT_PATH);
        AppUtils.setFont(emailLabel, FONT_PATH);
        AppUtils.setFont(passwordLabel, FONT_PATH);
        AppUtils.setFont(confirmPasswordLabel, FONT_PATH);
        AppUtils.setFont(emailField, FONT_PATH);
        AppUtils.setFont(passwordField, FONT_PATH);
        AppUtils.setFont(confirmPasswordField, FONT_PATH);
        AppUtils.setFont(signUpButton, "Roboto-Regular.ttf");
        AppUtils.setFont(createAccountLabel, "Roboto-Regular.ttf");
        // The presenter gets this fragment as its AuthCallback. Only the sign-up callbacks do
        // anything on this screen; the login, reset and logout callbacks are left empty.
        presenter = new LoginPresenter(getActivity(), this);
        // Both click targets share onClick, which tells them apart by view id.
        signUpButton.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        return view;
    }

    /**
     * Validates user input.
     *
     * @return true if all fields are valid
     */
    private boolean isInputValid() {
        // The && chain stops at the first failing check, so at most one message is passed on per
        // attempt, and the fields are checked in screen order. checkEmpty, checkPasswordLength and
        // checkMismatch are negated, so each must return false for the input to pass, while
        // isValidEmail must return true. For example, an empty email ends the chain at the first
        // AppUtils call, and the password checks never run.
        return emailField != null && passwordField != null && confirmPasswordField != null
                && !AppUtils.checkEmpty(emailField, getActivity().getString(R.string.enter_email))
                && AppUtils.isValidEmail(emailField, getActivity().getString(R.string.email_format_error))
                && !AppUtils.checkEmpty(passwordField, getActivity().getString(R.string.enter_password))
                && !AppUtils.checkPasswordLength(passwordField, getString(R.string.password_length_error))
                && !AppUtils.checkEmpty(confirmPasswordField, getActivity().getString(R.string.enter_confirm_password))
                && !AppUtils.checkMismatch(confirmPasswordField, passwordField, getString(R.string.both_password_different_error));
    }

    @Override
    public void onLoginSuccess(final Bundle event) {

    }

    @Override
    public void onLoginFailure(final Bundle event) {

    }

    @Override
    public void onSignUpSuccess(final Bundle event) {
        // The dialog is hidden before goToHome finishes the tracked activities.
        hideProgress();
        Toast.makeText(getActivity(), "sign up successful", Toast.LENGTH_SHORT).show();
        goToHome();
    }

    @Override
    public void onSignUpFailure(final Bundle event) {
        hideProgress();
        // The error text comes from the ERROR_MESSAGE key of the bundle the presenter sends.
        Toast.makeText(getActivity(), event.getString("ERROR_MESSAGE"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPasswordResetSuccess(final Bundle event) {

    }

    @Override
    public void onPasswordResetFailure(final Bundle event) {

    }

    @Override
    public void showProgress() {
        // Any dialog still showing is dismissed first, so repeated calls do not stack dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // No dialog is created once the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog = ProgressHud.show(getActivity(), getResources()
                    .getString(R.string.wait), false, false, null);
        }
    }

    /**
     * Hides progress.
     */
    public void hideProgress() {
        // isShowing keeps a dialog that was already dismissed from being dismissed again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLogoutSuccess(final Bundle event) {

    }

    @Override
    public void onLogoutFailure(final Bundle event) {

    }

    /**
     * Launches HomeActivity screen and finishes all tracked activities.
     */
    private void goToHome() {
        final Intent intent = new Intent(getActivity(), HomeActivity.class);
        // NEW_TASK with CLEAR_TOP starts HomeActivity and clears any activities above an existing
        // instance of it in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
        // Home is started before the loop, then each tracked activity is finished, which can
        // include this fragment's own host.
        for (final Activity activity : MovieMoneyApp.activities) {
            activity.finish();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_sign_up:
                attemptSignUp();
                break;

            case R.id.rl_login:
                // Going to login is only a back press on the host activity.
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Attempts to register with input credentials like email, password.
     */
    private void attemptSignUp() {
        // Validation runs first and the network is checked again in the else branch. Example: a
        // bad email with no network fails isInputValid, then the else branch shows the offline
        // toast; a bad email with the network up shows only what the validators show.
        if (isInputValid() && presenter != null && AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            // Email and password are trimmed before they are sent for registration.
            presenter.registerWithEmail(emailField.getText().toString().trim(), passwordField
                    .getText().toString().trim());
        } else if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
