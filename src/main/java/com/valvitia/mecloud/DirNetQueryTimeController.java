package com.valvitia.mecloud;

/**
 * Controls the timing of the network queries by directory name (IKResidualCloudQuery).
 */
public class DirNetQueryTimeController {
}
