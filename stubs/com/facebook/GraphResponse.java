// Stand-in for the Facebook SDK's GraphResponse, which no registry serves: handed to a request's
// callback beside the answer.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }

    // This stand-in's requests answer from the signed-in profile and never fail, so there is no error.
    public FacebookException getError() {
        return null;
    }
}
