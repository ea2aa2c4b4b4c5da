package com.quatelin.xcfw.Position;

/**
 * The tracking service for the Google route screen (GooglePaintActivity): the same tracking, broadcast under its
 * own action.
 */
public class PositionGLService extends PositionGDService {
    @Override
    protected String broadcastAction() {
        return "com.quatelin.xcfw.Position.PositionGLService.Broadcast";
    }
}
