package com.mellafen.SweetAlert;

/**
 * Declared by MainActivity for its alert and download dialogs, which nothing shows yet.
 */
public class SweetAlertDialog {
}
