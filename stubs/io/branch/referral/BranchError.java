// Stand-in for Branch's BranchError (referral links and credits; its server can't be had): a failed call's message.
package io.branch.referral;

public class BranchError {

    private final String message;

    BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
