/*
 * Wraps a page of GDPR items: the list sits under "data", and each GdprItem pairs an int id with
 * text from formatted_template and an account decoded as a Promoter from sales_account. next and
 * count are bound by field name, and all accessors pass values through unchanged.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GdprList {
    private String next;
    private int count;

    @SerializedName("data")
    private List<GdprItem> results = null;

    public GdprList() {
    }

    public int getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public List<GdprItem> getResults() {
        return results;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setResults(List<GdprItem> results) {
        this.results = results;
    }

    /**
     * Declared static, so Gson can create it without an enclosing GdprList instance.
     */
    public static final class GdprItem {

        private int id;

        /**
         * The formatted_template key lands in a field named message, and getMessage returns that
         * text unchanged.
         */
        @SerializedName("formatted_template")
        private String message;

        /**
         * Decoded as a Promoter, although Event decodes its own sales_account key into a
         * SalesAccount.
         */
        @SerializedName("sales_account")
        private Promoter salesAccount;


        public GdprItem() {
        }

        public int getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public Promoter getSalesAccount() {
            return salesAccount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSalesAccount(Promoter salesAccount) {
            this.salesAccount = salesAccount;
        }

    }
}
