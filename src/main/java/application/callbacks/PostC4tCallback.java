/*
 * Result hook for a posted resource; LoginFragment casts the success value to User.
 */
package application.callbacks;

import application.resources.BaseResource;

/**
 * Result of a POST request: the resource as the server saved it, or the error message.
 */
public interface PostC4tCallback {

    void success(BaseResource resource);

    void error(String message);
}
