/*
 * Starts a Facebook login as soon as the view is built, but only if the network is up. A
 * LoginPresenter built with this fragment as its AuthCallback does the work. The Facebook result
 * comes back through onActivityResult and is handed to the presenter's callback manager, which in
 * turn calls onLoginSuccess or onLoginFailure here. On success the loading dialog is closed,
 * HomeActivity is started and the host activity is finished. The logout, sign-up and
 * password-reset callbacks do nothing on this screen.
 */
package lodge.applications.moviemoney.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.callback.AuthCallback;
import lodge.applications.moviemoney.ui.activity.HomeActivity;
import lodge.applications.moviemoney.ui.dialog.ProgressHud;
import lodge.applications.moviemoney.ui.presenter.LoginPresenter;
import lodge.applications.moviemoney.util.AppUtils;

public class FacebookFragment extends Fragment implements AuthCallback {

    LoginPresenter presenter;
    ProgressHud loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_facebook, container, false);
        // The presenter has to exist before checkConnectionAndLogin runs, because that method
        // skips the login when presenter is null.
        presenter = new LoginPresenter(getActivity(), this);
        checkConnectionAndLogin();
        return v;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login result reaches its callback only through the callback manager.
        if (presenter.getCallbackManager() != null) {
            presenter.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkConnectionAndLogin() {
        // With no network the user only gets a toast; nothing retries the login later from this
        // fragment.
        if (presenter != null && AppUtils.isNetworkAvailable(getActivity())) {
            presenter.loginWithFacebook();
        } else if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoginSuccess(Bundle result) {
        hideLoading();
        Toast.makeText(getActivity(), "Login successful", Toast.LENGTH_SHORT).show();
        openHome();
    }

    @Override
    public void onLoginFailure(Bundle error) {
        // A failure just closes the dialog; no message is shown to the user here.
        hideLoading();
    }

    @Override
    public void onLogoutSuccess(Bundle result) {

    }

    @Override
    public void onLogoutFailure(Bundle error) {

    }

    @Override
    public void onSignUpSuccess(Bundle result) {

    }

    @Override
    public void onSignUpFailure(Bundle error) {

    }

    @Override
    public void showProgress() {
        // Any dialog that is already showing is closed before a new one replaces it, so
        // loadingDialog only ever refers to one dialog. No dialog is shown when the activity is
        // gone or finishing.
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

    }

    @Override
    public void onPasswordResetFailure(Bundle error) {

    }

    /**
     * Finishing the host activity after starting Home keeps the login screen off the back stack.
     */
    private void openHome() {
        getActivity().startActivity(new Intent(getActivity(), HomeActivity.class));
        getActivity().finish();

    }


}
