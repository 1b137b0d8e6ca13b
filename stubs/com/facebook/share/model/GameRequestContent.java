/*
 * Stand-in for the Facebook Android SDK's GameRequestContent (com.facebook.share.model), which
 * needs Facebook's servers: a game request's title, message, recipients and data.
 */
package com.facebook.share.model;

import java.util.List;

/**
 * Only title, message, recipients and data are kept in this stub, while the SDK's class also
 * carries an action type, object id, filters and suggestions.
 */
public final class GameRequestContent {
    private final String title;
    private final String message;
    private final List<String> recipients;
    private final String data;

    private GameRequestContent(Builder builder) {
        title = builder.title;
        message = builder.message;
        recipients = builder.recipients;
        data = builder.data;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public String getData() {
        return data;
    }

    public static final class Builder {
        private String title;
        private String message;
        private List<String> recipients;
        private String data;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
