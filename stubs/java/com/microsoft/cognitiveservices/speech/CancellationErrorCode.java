// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// why a recognition was cancelled with reason Error.
package com.microsoft.cognitiveservices.speech;

public enum CancellationErrorCode {
    NoError,
    AuthenticationFailure,
    BadRequest,
    TooManyRequests,
    Forbidden,
    ConnectionFailure,
    ServiceTimeout,
    ServiceError,
    ServiceUnavailable,
    RuntimeError
}
