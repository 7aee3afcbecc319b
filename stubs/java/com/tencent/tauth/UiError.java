// Stand-in for the QQ SDK's UiError (not served by any registry): only a parameter type in the app.
package com.tencent.tauth;

/**
 * Empty in this stub. The QQ SDK's UiError carries errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
