/*
 * Wraps FirebaseAuth email/password sign-in, sign-up, Facebook-credential sign-in, password reset
 * and ID-token refresh, together with Realtime Database reads and writes under the root reference.
 * Each auth task finishes asynchronously, and its result becomes a Bundle: user fields on success,
 * ERROR_MESSAGE on failure. Notify helpers pass that Bundle to the AuthListener. Before notifying,
 * successful sign-ins also write a device marker and a client-OS marker to the database. Database
 * results go to a per-call DataCallback or to the dataListener, childListener and tokenListener
 * set through the setters. Every dispatch checks for null, so events for a listener that is not
 * set are dropped.
 */
package lodge.applications.moviemoney.auth;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

import lodge.applications.moviemoney.R;
import lodge.applications.moviemoney.listeners.AuthListener;
import lodge.applications.moviemoney.listeners.ChangeListener;
import lodge.applications.moviemoney.listeners.DataCallback;
import lodge.applications.moviemoney.listeners.DataListener;
import lodge.applications.moviemoney.listeners.TokenListener;
import lodge.applications.moviemoney.util.AppUtils;

public class FirebaseAuthManager  {

    /**
     * Used only to resolve localized error strings in toErrorMessage.
     */
    Activity activity;
    private FirebaseAuth firebaseAuth;
    AuthListener listener;
    DataListener dataListener;
    /**
     * Root of the database. Every path segment is chained as a child of this reference.
     */
    private DatabaseReference databaseRef;
    /**
     * Receives ID-token results from fetchIdToken, and also snapshots and errors from writeObject
     * and updateChildren.
     */
    TokenListener tokenListener;



    public void setChildListener(ChangeListener childListener) {
        this.childListener = childListener;
    }

    /**
     * Notified only by writeObject and updateChildren.
     */
    ChangeListener childListener;

    public void setTokenListener(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public FirebaseAuthManager(Activity activity){
        this.activity = activity;
        firebaseAuth = FirebaseAuth.getInstance();
        databaseRef = FirebaseDatabase.getInstance().getReference();
    }

    public void setListener(AuthListener listener){
        this.listener = listener;
    }

    public void setDataListener(DataListener dataListener){
        this.dataListener = dataListener;
    }

    /**
     * Path segments are chained in order. With no segments ref stays null, nothing is read and the
     * callback never runs. A cancelled read reaches the callback's onDataError.
     */
    public void readOnce(final DataCallback callback, String ... path){

        DatabaseReference ref = null;
        // For example, path ("users", "abc") resolves to root/users/abc.
        for (int i = 0; i < path.length; i++) {
            if (i == 0)
                ref = databaseRef.child(path[0]);
            else{
                ref = ref.child(path[i]);
            }
        }
        if (ref != null)
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (callback != null){
                        callback.onDataReceived(dataSnapshot);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (callback != null){
                        callback.onDataError(databaseError);
                    }
                }
            });
    }

    /**
     * A single read whose snapshot goes to the data listener, like those of observe.
     */
    public void readValue(String ... path){
        readOnce(new DataCallback() {
            @Override
            public void onDataReceived(DataSnapshot dataSnapshot) {
                // Null snapshots and null errors are dropped rather than forwarded.
                if (dataListener != null && dataSnapshot != null)
                    dataListener.onDataChange(dataSnapshot);
            }

            @Override
            public void onDataError(DatabaseError databaseError) {
                if (dataListener != null && databaseError != null)
                    dataListener.onDataError(databaseError);
            }
        }, path);
    }


    /**
     * Precondition: a user is signed in, because getCurrentUser() is used without a null check. A
     * failed task, a null result or a null token all end in onTokenUnavailable.
     */
    public void fetchIdToken(){
        // getIdToken(true) forces a refresh from the server instead of returning a cached token.
        firebaseAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(Task<GetTokenResult> task) {
                String idToken;
                // getResult is read only after success, because reading it from a failed task
                // throws.
                GetTokenResult result = task.isSuccessful() ? task.getResult() : null;
                if (result != null) {
                    idToken = result.getToken();
                } else {
                    idToken = null;
                }

                if (idToken != null) {
                    if (tokenListener != null){
                        tokenListener.onTokenReceived(idToken);
                    }
                }
                else{
                    if (tokenListener != null){
                        tokenListener.onTokenUnavailable();
                    }
                }
            }
        });
    }

    public void signIn(String email, String password){
        // When FirebaseAuth is missing, the failure is reported synchronously, before any task
        // exists.
        if (firebaseAuth != null) {
            firebaseAuth.signInWithEmailAndPassword(email,password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    // On success the user is read from firebaseAuth.getCurrentUser rather than
                    // from the task result.
                    if(task != null && task.isSuccessful()){
                        // notifySignInSuccess writes the device and profile markers before calling
                        // the listener.
                        notifySignInSuccess(buildUserBundle(firebaseAuth.getCurrentUser()));
                    }
                    else{
                        // A known exception type is mapped to a localized message. A task with no
                        // exception gets the generic "error occur" text.
                        if (task != null && task.getException() != null)
                            notifySignInFailed(errorBundle(toErrorMessage(task.getException())));
                        else
                            notifySignInFailed(errorBundle("error occur"));
                    }
                }
            });
        }
        else{
            notifySignInFailed(errorBundle("Authentication failed with firebase"));
        }
    }

    public void signUp(String email, String password){
        if (firebaseAuth != null) {
            firebaseAuth.createUserWithEmailAndPassword(email,password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {

                    if(task != null && task.isSuccessful()){
                        // Unlike sign-in, sign-up success writes only the device marker, not the
                        // registeredClientOS entry.
                        notifySignUpSuccess(buildUserBundle(firebaseAuth.getCurrentUser()));
                    }
                    else{
                        if (task != null && task.getException() != null)
                            notifySignUpFailed(errorBundle(toErrorMessage(task.getException())));
                        else
                            notifySignUpFailed(errorBundle("error occur"));
                    }
                }
            });
        }
        else{
            notifySignUpFailed(errorBundle("Authentication failed with firebase"));
        }
    }

    public void signInWithFacebook(AccessToken token){

        // token.getToken() is called before any null check, so token must be non-null.
        AuthCredential firebaseCredential = FacebookAuthProvider.getCredential(token.getToken());
        if (firebaseAuth != null && firebaseCredential !=null) {
            firebaseAuth.signInWithCredential(firebaseCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {

                    if(task != null && task.isSuccessful()){
                        // Facebook sign-in success writes the same two markers as email sign-in.
                        notifyFacebookSignInSuccess(buildUserBundle(firebaseAuth.getCurrentUser()));
                    }
                    else{
                        if (task != null && task.getException() != null)
                            notifyFacebookSignInFailed(errorBundle(toErrorMessage(task.getException())));
                        else
                            notifyFacebookSignInFailed(errorBundle("error occur"));
                    }
                }
            });
        }
        else{
            notifyFacebookSignInFailed(errorBundle("Authentication failed with firebase"));
        }
    }

    /**
     * Success is reported with a null bundle, so no user data reaches onPasswordResetSent.
     * A null task or missing FirebaseAuth is reported through onFacebookSignInFailed.
     */
    public void sendPasswordReset(String email){
        if (firebaseAuth != null) {
            // A raw Task is used, so the listener below receives an untyped Task.
            Task task = firebaseAuth.sendPasswordResetEmail(email);

            if (task != null) {
                task.addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if(task != null && task.isSuccessful()){
                            // The failure path is different: it reports through
                            // onPasswordResetFailed with an ERROR_MESSAGE bundle.
                            notifyPasswordResetSent(null);
                        }
                        else{
                            if (task != null && task.getException() != null)
                                notifyPasswordResetFailed(errorBundle(toErrorMessage(task.getException())));
                            else
                                notifyPasswordResetFailed(errorBundle("error occur"));
                        }
                    }
                });
            }
            else{
                notifyFacebookSignInFailed(errorBundle("Authentication failed with firebase"));
            }
        } else{
            notifyFacebookSignInFailed(errorBundle("Authentication failed with firebase"));
        }
    }

    // Later checks take precedence over earlier ones
    private String toErrorMessage(Exception exception){

        // Returned unchanged when the exception matches none of the checked types.
        String errorMsg = "error occur";

        if (exception instanceof FirebaseAuthWeakPasswordException){
            errorMsg = this.activity.getString(R.string.weak_password_error);
        }

        // For example, an invalid credentials exception yields the invalid_credentials_error
        // string resource.
        if (exception instanceof FirebaseAuthInvalidCredentialsException){
            errorMsg = this.activity.getString(R.string.invalid_credentials_error);
        }

        if (exception instanceof FirebaseAuthUserCollisionException){
            errorMsg = this.activity.getString(R.string.user_already_exist_error);
        }

        if (exception instanceof FirebaseNetworkException){
            errorMsg = this.activity.getString(R.string.network_error);
        }

        if (exception instanceof FirebaseTooManyRequestsException){
            // Too-many-requests uses the exception's own message instead of a string resource.
            errorMsg = exception.getMessage();
        }

        return errorMsg;
    }

    private Bundle buildUserBundle(FirebaseUser user){
        Bundle bundle = new Bundle();
        if (bundle !=null){
            // user must be non-null. The EMAIL, DISPLAY_NAME and USER_ID keys set here are read
            // back by saveDeviceInfo and saveUserProfile.
            bundle.putString("EMAIL",user.getEmail());
            bundle.putString("DISPLAY_NAME", user.getDisplayName() );
            bundle.putString("USER_ID",user.getUid());
        }
        return bundle;
    }


    private void notifySignInSuccess(Bundle bundle){
        // Database writes are only issued here and complete asynchronously, so the listener may
        // run before they are stored.
        saveDeviceInfo(bundle);
        saveUserProfile(bundle);
        if (listener != null){
            listener.onSignInSuccess(bundle);
        }
    }

    private void notifySignInFailed(Bundle bundle){
        if (listener != null){
            listener.onSignInFailed(bundle);
        }
    }

    private void notifySignUpSuccess(Bundle bundle){
        saveDeviceInfo(bundle);
        if (listener != null){
            listener.onSignUpSuccess(bundle);
        }
    }

    private void saveDeviceInfo(Bundle userbundle){
        if (userbundle != null){
            // Writes "true" at device/<android id>/isInitialized. The write is skipped when the
            // bundle has no USER_ID.
            if (userbundle.getString("USER_ID") != null)
                writeString("device", "true", getDevicePath().split(","));
        }
    }

    private void saveUserProfile(Bundle userbundle){
        if (userbundle != null){
            // For user id "abc", getUserPath gives "abc,userprofile,registeredClientOS", which
            // splits into three segments. "ANDROID" is then written at
            // users/abc/userprofile/registeredClientOS.
            if (userbundle.getString("USER_ID") != null)
                writeString("users", "ANDROID", getUserPath(userbundle.getString("USER_ID")).split(","));
        }
    }

    // Comma-separated child path, split before writing
    private String getDevicePath(){
        // The path is split on commas, so an id containing a comma would become extra path
        // segments.
        return AppUtils.getAndroidId() + "," + "isInitialized";
    }

    private String getUserPath(String userId){
        return userId + "," + "userprofile"+ "," + "registeredClientOS";
    }

    private void notifySignUpFailed(Bundle bundle){
        if (listener != null){
            listener.onSignUpFailed(bundle);
        }
    }

    private void notifyFacebookSignInSuccess(Bundle bundle){
        saveDeviceInfo(bundle);
        saveUserProfile(bundle);
        if (listener != null){
            listener.onFacebookSignInSuccess(bundle);
        }
    }

    private void notifyFacebookSignInFailed(Bundle bundle){
        if (listener != null){
            listener.onFacebookSignInFailed(bundle);
        }
    }

    private void notifyPasswordResetSent(Bundle bundle){
        if (listener != null){
            listener.onPasswordResetSent(bundle);
        }
    }

    private void notifyPasswordResetFailed(Bundle bundle){
        if (listener != null){
            listener.onPasswordResetFailed(bundle);
        }
    }

    private Bundle errorBundle(String errorMessage){
        Bundle bundle = new Bundle();
        // Listeners read the failure text from the ERROR_MESSAGE key.
        bundle.putString("ERROR_MESSAGE",errorMessage);
        return bundle;
    }

    public void writeString(String root, String value, String ... path){
        // root is a separate argument, so with zero path segments the value is written directly at
        // root's child.
        DatabaseReference ref = databaseRef.child(root);
        for (int i = 0; i < path.length; i++) {
            ref = ref.child(path[i]);
        }
        // The completion result is not examined, so a failed write is not reported.
        ref.setValue(value).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });
    }

    /**
     * Sets the value, then attaches a single-read listener that sends the snapshot or cancellation
     * at that path to each of the three listeners that is set. Precondition: at least one path
     * segment, because ref is used later without a null check.
     */
    public void writeObject(Object object, String ... path) {

        // Segments are chained the same way as in readOnce.
        DatabaseReference ref = null;

        for (int i = 0; i < path.length; i++) {
            if (i == 0)
                ref = databaseRef.child(path[0]);
            else{
                ref = ref.child(path[i]);
            }
        }
        if (ref != null)
            ref.setValue(object).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {

                }
            });

        // The single read is attached after setValue is issued. The same snapshot or error goes to
        // each listener that is set.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataListener != null && dataSnapshot != null)
                    dataListener.onDataChange(dataSnapshot);

                if (childListener != null && dataSnapshot != null)
                    childListener.onDataChange(dataSnapshot);

                if (tokenListener != null && dataSnapshot != null)
                    tokenListener.onDataChange(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (dataListener != null && databaseError != null)
                    dataListener.onDataError(databaseError);

                if (childListener != null && databaseError != null)
                    childListener.onDataError(databaseError);

                if (tokenListener != null && databaseError != null)
                    tokenListener.onDataError(databaseError);

            }
        });
    }


    /**
     * Sends the update, then attaches a single-read listener, as writeObject does. Precondition: at
     * least one path segment, because ref is used later without a null check.
     */
    public void updateChildren(Map<String, Object> values, String ... path) {

        DatabaseReference ref = null;
        for (int i = 0; i < path.length; i++) {
            if (i == 0)
                ref = databaseRef.child(path[0]);
            else{
                ref = ref.child(path[i]);
            }
        }

        if (ref != null)
            ref.updateChildren(values);

        // No completion listener is attached to the update. Only this single read reports back.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataListener != null && dataSnapshot != null)
                    dataListener.onDataChange(dataSnapshot);

                if (childListener != null && dataSnapshot != null)
                    childListener.onDataChange(dataSnapshot);

                if (tokenListener != null && dataSnapshot != null)
                    tokenListener.onDataChange(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (dataListener != null && databaseError != null)
                    dataListener.onDataError(databaseError);

                if (childListener != null && databaseError != null)
                    childListener.onDataError(databaseError);

                if (tokenListener != null && databaseError != null)
                    tokenListener.onDataError(databaseError);
            }
        });
    }

    public String getCurrentUserId(){
        // Returns null when FirebaseAuth is missing, and when no user is signed in.
        return firebaseAuth != null ? firebaseAuth.getUid() : null;
    }

    public static boolean isSignedIn(){
        // Static and based on the singleton, so it does not depend on any manager instance.
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /**
     * Only dataListener is notified here, not childListener or tokenListener. Precondition: at
     * least one path segment.
     */
    public void observe(String ... path) {
        DatabaseReference ref = null;
        for (int i = 0; i < path.length; i++) {
            if (i == 0)
                ref = databaseRef.child(path[0]);
            else{
                ref = ref.child(path[i]);
            }
        }

        // addValueEventListener stays attached and fires for the initial value and for every later
        // change. It is never removed here, so each call adds another listener.
        ref.addValueEventListener( new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataListener != null && dataSnapshot != null)
                    dataListener.onDataChange(dataSnapshot);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                if (dataListener != null && databaseError != null)
                    dataListener.onDataError(databaseError);

                // Besides notifying dataListener, the failure is printed to standard output.
                System.out.println("The read failed: " + databaseError.getMessage());
            }
        });
    }
}
