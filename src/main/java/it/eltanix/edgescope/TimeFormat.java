package it.eltanix.edgescope;

/**
 * Created by the lap, statistics, climb and ride list screens, none of which calls a member of it,
 * so it holds nothing.
 */
public class TimeFormat {
}
