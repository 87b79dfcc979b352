// Stand-in for the User Messaging Platform's ConsentRequestParameters (not the real library): the
// app sets no parameters, so it carries none.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
