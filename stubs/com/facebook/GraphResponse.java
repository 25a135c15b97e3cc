// Stand-in for the Facebook SDK's GraphResponse, which no registry serves: handed to a request's
// callback beside the answer.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
