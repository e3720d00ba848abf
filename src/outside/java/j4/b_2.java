package j4;

/**
 * Adds nothing to o3.a_2; marked deprecated for callers.
 */
@Deprecated
public final class b_2 extends o3.a_2 {
}
