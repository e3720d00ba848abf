package j4;

/**
 * Adds nothing to n3.c_2; marked deprecated for callers.
 */
@Deprecated
public final class c_2 extends n3.c_2 {
}
