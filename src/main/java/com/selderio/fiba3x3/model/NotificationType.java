/*
 * Enumerates the kinds of notification: invitation replies, team registration and cancellation,
 * waitlisting, ranking and a welcome message.
 */
package com.selderio.fiba3x3.model;

public enum NotificationType {
    InvitationAccepted,
    InvitationRejected,
    PendingInvitation,
    TeamRegistrationReceived,
    CaptainCancelledTeam,
    TeamCaptainRegistrationConfirmed,
    CaptainCancelledPlayer,
    WelcomeTo3x3,
    TeamOnWaitlist,
    EventIncludedInRanking,
    AddedToTheTeam
}
