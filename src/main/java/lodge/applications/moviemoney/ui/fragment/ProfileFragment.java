/*
 * Shows the user ID stored in the "FIRE_BASE_LOGIN" shared preferences and offers a logout button.
 * The button calls presenter.logout and then finishes the host activity. The presenter is built
 * with a null callback, so no auth results come back to this fragment.
 */
package lodge.applications.moviemoney.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.ui.presenter.LoginPresenter;

public class ProfileFragment extends Fragment {
    Button logoutButton;
    LoginPresenter presenter;
    TextView userIdText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_movie, container, false);
        logoutButton = (Button) v.findViewById(R.id.btn_logout);
        userIdText = (TextView) v.findViewById(R.id.user_id);
        presenter = new LoginPresenter(getActivity(), null);
        showUserId();
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null)
                    presenter.logout();
                // The activity is finished even when presenter is null, so the button always
                // leaves the screen.
                getActivity().finish();
            }
        });
        return v;
    }

    private void showUserId() {
        // Shows "0" when no USER_ID has been stored.
        String userId = getActivity().getSharedPreferences("FIRE_BASE_LOGIN", Context.MODE_PRIVATE).getString("USER_ID", "0");
        userIdText.setText(userId);
    }
}
