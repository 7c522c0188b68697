/*
 * Stand-in for com.google.android.gms.appindexing.Action (Google Play services App Indexing), a
 * device service that is not rebuilt here. Written from getIndexApiAction() in MainActivity,
 * PhoneNumberVerification and bookingDetails: new Action.Builder(Action.TYPE_VIEW)
 * .setObject(thing).setActionStatus(Action.STATUS_TYPE_COMPLETED).build(). It only holds what
 * it was given; nothing is indexed.
 */
package com.google.android.gms.appindexing;

/** A user action (viewing a screen) reported to App Indexing. */
public final class Action {

    /** The user viewed something. */
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    /** The action has been completed. */
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type;
    private final Thing object;
    private final String actionStatus;

    Action(String type, Thing object, String actionStatus) {
        this.type = type;
        this.object = object;
        this.actionStatus = actionStatus;
    }

    @Override
    public String toString() {
        return "Action{type=" + type + ", object=" + object + ", status=" + actionStatus + "}";
    }

    /** Builds an {@link Action}. */
    public static final class Builder {

        private final String type;
        private Thing object;
        private String actionStatus;

        /** A builder for an action of the given type, such as {@link Action#TYPE_VIEW}. */
        public Builder(String type) {
            this.type = type;
        }

        /** Sets what the action is about. */
        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        /** Sets the status, such as {@link Action#STATUS_TYPE_COMPLETED}. */
        public Builder setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
            return this;
        }

        /** A new action with the values set so far. */
        public Action build() {
            return new Action(type, object, actionStatus);
        }
    }
}
