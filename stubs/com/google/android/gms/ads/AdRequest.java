/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): only the members the
 * app calls. It carries the one setting the app gives and asks no server.
 */
package com.google.android.gms.ads;

public class AdRequest {

    final boolean childDirected;

    AdRequest(boolean childDirected) {
        this.childDirected = childDirected;
    }

    public static class Builder {

        private boolean childDirected;

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(childDirected);
        }
    }
}
