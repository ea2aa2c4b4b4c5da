/*
 * Mutable network reply holding a result code, payload, message and ErrorCode type; its checks
 * compare resultCode with fixed numbers, such as 200 for success and 401 for needing a token.
 */
package com.yk.bj.repair.netBean;

public class Result<T> {

    public int resultCode;
    public T data;
    public String message;
    public ErrorCode codeType;

    public Result() {
    }

    public Result(int code) {
        this.resultCode = code;
    }

    public ErrorCode getCodeType() {
        return codeType;
    }

    public T getData() {
        return data;
    }

    /**
     * Derived from resultCode alone; the stored message field is ignored.
     */
    public String getErrorMessage() {
        return ErrorCode.fromCode(resultCode).getMessage();
    }

    public boolean isNeedToken() {
        return resultCode == ErrorCode.SERVER_INTERNAL_ERROR.getCode();
    }

    public boolean isSuccess() {
        return resultCode == 200;
    }

    public boolean isTokenException() {
        return (resultCode == 524) | (resultCode == 509);
    }

    /**
     * The message is refreshed from the code only when codeType is already HTTP_CODE_ERROR, so
     * setCodeType must be called before setCode for that refresh to happen.
     */
    public void setCode(int code) {
        this.resultCode = code;
        if (ErrorCode.HTTP_CODE_ERROR == codeType) {
            setMessage(ErrorCode.fromCode(code).getMessage());
        }
    }

    public void setCodeType(ErrorCode codeType) {
        this.codeType = codeType;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Result{"
                + "code=" + resultCode
                + ", data=" + data
                + ", message='" + message + '\''
                + ", codeType=" + codeType
                + '}';
    }
}
