package z.td.component.protocol.publics.protocol;

import java.util.Map;

import z.td.component.protocol.publics.callback.IBaseCall;
import z.td.component.protocol.publics.widget.RequestBody;

/**
 * A network request: GET (method 0) or POST (method 1) with a body or form parameters, and
 * headers.
 */
public interface IProtNetAble<T> extends IProtAble<T> {

    int METHOD_GET = 0;
    int METHOD_POST = 1;

    @Override
    IProtNetAble<T> setReqUrl(String url);

    @Override
    IProtNetAble<T> setListener(IBaseCall<?> listener);

    IProtNetAble<T> setReqMethod(int method);

    int getReqMethod();

    IProtNetAble<T> addReqHeader(String name, String value);

    IProtNetAble<T> setReqPostParams(RequestBody body);

    IProtNetAble<T> setReqPostParams(Map<String, String> formParams);
}
