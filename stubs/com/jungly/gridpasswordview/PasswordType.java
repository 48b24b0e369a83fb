// Stand-in for GridPasswordView's PasswordType (com.jungly.gridpasswordview).
package com.jungly.gridpasswordview;

public enum PasswordType {
    NUMBER
}
