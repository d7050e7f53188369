/*
 * Declares no members; the class has only its implicit constructor.
 */
package tornevel;

public final class UserListRequests {

}
