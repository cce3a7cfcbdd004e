/*
 * Holds the outcome of a login reply: a success flag, an error code, a count, a signature string
 * and the account details in a nested AccountInfo. The outer class has getters only, and nothing
 * in it assigns its fields. AccountInfo adds setters for the token, name, email, phone and avatar
 * address, so those can be updated after the reply has been read.
 */
package com.valririo.changyou.support.http.response;

import java.io.Serializable;

public class LoginResponse {
    private int errorCode;

    private AccountInfo accountInfo;

    private boolean success;

    private int num;

    /**
     * Named getIsSuccess, unlike the isSuccess getters of the other response classes in this
     * package.
     */
    public boolean getIsSuccess() {
        return this.success;
    }

    public int getNum() {
        return this.num;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    private String sign;

    public String getSign() {
        return sign;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing LoginResponse.
     */
    public class AccountInfo implements Serializable {
        /**
         * Deserialization compares this id, so a stored form written with a different id is
         * rejected.
         */
        private static final long serialVersionUID = 2L;
        private String userToken;
        /**
         * userID and verified have getters but no setters, so they keep whatever value they were
         * given when created.
         */
        private String userID;
        private String userName;
        private String email;
        private String phoneNumber;
        private boolean verified;
        private String headPicUrl;

        public String getUserToken() {
            return this.userToken;
        }

        public String getUserID() {
            return this.userID;
        }

        public String getUserName() {
            return this.userName;
        }

        public String getEmail() {
            return this.email;
        }

        public String getPhoneNumber() {
            return this.phoneNumber;
        }

        public boolean getVerified() {
            return this.verified;
        }

        public String getHeadPicUrl() {
            return this.headPicUrl;
        }

        public void setHeadPicUrl(String headPicUrl) {
            this.headPicUrl = headPicUrl;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
