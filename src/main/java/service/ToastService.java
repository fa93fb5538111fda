package service;

/**
 * Shows a short message to the user (the app's toast), for the reader and community pages.
 */
public interface ToastService {

    void showToast(String message);
}
