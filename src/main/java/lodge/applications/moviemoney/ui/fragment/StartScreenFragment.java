/*
 * Shows the first screen with Facebook and email sign-in choices, and goes straight to
 * HomeActivity when the LoginPresenter already reports a logged-in user. The presenter is created
 * before the auto-login check, because isLoggedIn depends on it. Facebook login runs through the
 * presenter, whose callback manager receives the activity results forwarded here, and the outcome
 * comes back through onLoginSuccess or onLoginFailure. The email choice opens LoginFragment
 * through AppUtils instead.
 */
package lodge.applications.moviemoney.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.callback.AuthCallback;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.ui.dialog.MessageDialog;
import lodge.applications.moviemoney.ui.dialog.ProgressHud;
import lodge.applications.moviemoney.ui.presenter.LoginPresenter;
import lodge.applications.moviemoney.util.AppUtils;

/**
 * This fragment represents the start screen section.
 */
public class StartScreenFragment extends Fragment implements View.OnClickListener, AuthCallback {

    Button facebookButton;

    Button emailButton;

    /**
     * showProgress is an AuthCallback method and nothing in this fragment calls it, so this dialog
     * appears only on a call from outside.
     */
    ProgressHud progressDialog;

    LoginPresenter presenter;

    public StartScreenFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_start_screen, container, false);
        presenter = new LoginPresenter(getActivity(), this);
        facebookButton = (Button) view.findViewById(R.id.btn_facebook);
        emailButton = (Button) view.findViewById(R.id.btn_email);
        // Runs after the presenter is created and before the listeners are set; if it navigates,
        // the host activity finishes while this view is still returned.
        autoLoginIfAvailable();
        facebookButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaching this fragment is forwarded, whatever its requestCode, whenever
        // getCallbackManager returns a non-null object.
        if (presenter.getCallbackManager() != null) {
            presenter.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_facebook:
                loginWithFacebook();
                break;

            case R.id.btn_email:
                AppUtils.openAuthentication(getActivity(), LoginFragment.class.getName());
                break;

            default:
                break;
        }
    }

    /**
     * Opens the home screen if the user is already logged in.
     */
    private void autoLoginIfAvailable() {
        if (isLoggedIn()) {
            goToHome();
        }
    }

    /**
     * Checks user is logged in or not.
     *
     * @return true if user is already logged in
     */
    private boolean isLoggedIn() {
        // Reports false when no presenter exists, instead of failing.
        return presenter != null ? presenter.isLoggedIn() : false;
    }

    /**
     * Login with facebook options.
     */
    private void loginWithFacebook() {
        // With the network up but no presenter, nothing happens; with no network, a toast is shown
        // whether or not a presenter exists.
        if (presenter != null && AppUtils.isNetworkAvailable(getActivity())) {
            presenter.loginWithFacebook();
        } else if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoginSuccess(final Bundle event) {
        hideProgress();
        Toast.makeText(getActivity(), "Login successful", Toast.LENGTH_SHORT).show();
        goToHome();
    }

    @Override
    public void onLoginFailure(final Bundle event) {
        hideProgress();
        // Progress is hidden in every case, but the dialog is skipped for a null bundle, a missing
        // message, or a detached or finishing activity.
        if (event != null && event.getString("ERROR_MESSAGE") != null && getActivity() != null &&
                !getActivity().isFinishing()) {
            new MessageDialog().show(getActivity(), event.getString("ERROR_MESSAGE"));
        }
    }

    @Override
    public void onSignUpSuccess(final Bundle event) {

    }

    @Override
    public void onSignUpFailure(final Bundle event) {

    }

    @Override
    public void onPasswordResetSuccess(final Bundle event) {

    }

    @Override
    public void onPasswordResetFailure(final Bundle event) {

    }

    @Override
    public void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog = ProgressHud.show(getActivity(), getResources()
                    .getString(R.string.wait), false, false, null);
        }
    }

    /**
     * Hides progress.
     */
    public void hideProgress() {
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
     * Launches HomeActivity screen
     */
    private void goToHome() {
        // Unlike the sign-up path, this finishes only the host activity and sets no intent flags.
        getActivity().startActivity(new Intent(getActivity(), HomeActivity.class));
        getActivity().finish();
    }
}
