// Stand-in for the Siren update-check library (com.eggheadgames.siren), which no registry here serves.
package com.eggheadgames.siren;

/**
 * How insistently Siren asks for an update.
 */
public enum SirenVersionCheckType {
    IMMEDIATELY
}
