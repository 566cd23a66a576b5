/*
 * Enumerates the four registration modes, from open to invitation only.
 */
package com.selderio.fiba3x3.model;

public enum RegistrationType {
    Open,
    OpenSimplified,
    OpenExternal,
    InvitationOnly
}
