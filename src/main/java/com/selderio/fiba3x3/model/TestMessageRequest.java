/*
 * Request body that PushService.sendTestMessage posts, naming the target player and the
 * notification type to test.
 */
package com.selderio.fiba3x3.model;

public class TestMessageRequest {

    public String playerId;
    public NotificationType notificationType;

    public TestMessageRequest(String playerId, NotificationType notificationType) {
        this.playerId = playerId;
        this.notificationType = notificationType;
    }

}
