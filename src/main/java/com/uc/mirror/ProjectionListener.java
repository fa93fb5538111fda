/*
 * Lifecycle events of a projection on an AbstractProjectionService: request start, request result,
 * success, position updates, player state changes and exit. VideoCastProjListener implements them
 * and turns them into ProjManager status changes and cast statistics.
 */
package com.uc.mirror;

import org.jetbrains.annotations.NotNull;

public interface ProjectionListener {
    
    void onProjSuccess(@NotNull AbstractProjectionService abstractProjectionService);
    
    void onProjReqResult(@NotNull AbstractProjectionService abstractProjectionService, @NotNull ProjectionResult projectionResult);
    
    void onProjPositionChanged(@NotNull AbstractProjectionService abstractProjectionService, int position, int duration);
    
    void onProjReqStart(@NotNull AbstractProjectionService abstractProjectionService);
    
    void onProjExit(@NotNull AbstractProjectionService abstractProjectionService, 
                    @NotNull ProjectionExitReason exitReason, 
                    int exitCode);
    
    void onPlayerStateChanged(@NotNull AbstractProjectionService abstractProjectionService, 
                              @NotNull ProjectionPlayerState playerState);

}
