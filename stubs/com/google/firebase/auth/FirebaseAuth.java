package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Plain stand-in for Firebase Auth, a sign-in service: accounts live in memory for the life of
 * the process. Sign-up, e-mail sign-in, password reset and sign-in with a Facebook credential
 * answer with the exceptions that a real project meets; tasks complete on the main looper.
 */
public class FirebaseAuth {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> usersByEmail = new HashMap<String, FirebaseUser>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, FirebaseUser> usersByCredential = new HashMap<String, FirebaseUser>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser != null ? currentUser.getUid() : null;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        if (password == null || password.length() < 6) {
            return Tasks.forException(new FirebaseAuthWeakPasswordException("The given password is invalid."));
        }
        String key = email.toLowerCase(Locale.ROOT);
        if (usersByEmail.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(newUid(), email, null);
        usersByEmail.put(key, user);
        passwords.put(key, password);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email == null ? "" : email.toLowerCase(Locale.ROOT);
        // An unknown e-mail also gives FirebaseAuthInvalidCredentialsException here; Firebase Auth
        // gives FirebaseAuthInvalidUserException for it.
        if (!isEmail(email) || !usersByEmail.containsKey(key) || !passwords.get(key).equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password."));
        }
        return signedIn(usersByEmail.get(key));
    }

    /**
     * No mail leaves the machine: a known address is answered with success, another with the
     * invalid-credentials exception.
     */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        // An unknown address gives FirebaseAuthInvalidCredentialsException here, where Firebase
        // Auth gives FirebaseAuthInvalidUserException.
        if (email == null || !usersByEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    /**
     * The first sign-in with a credential creates its account; later ones sign in to it.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The supplied auth credential is malformed or has expired."));
        }
        // Any non-empty token passes unchecked and each token string gets its own account;
        // Firebase Auth verifies the token with Facebook.
        String key = credential.provider + ":" + credential.token;
        FirebaseUser user = usersByCredential.get(key);
        if (user == null) {
            user = new FirebaseUser(newUid(), null, null);
            usersByCredential.put(key, user);
        }
        return signedIn(user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Sets the user before any listener runs and completes with a null AuthResult; Firebase Auth
     * answers with one holding the user.
     */
    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(null);
    }

    private static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
