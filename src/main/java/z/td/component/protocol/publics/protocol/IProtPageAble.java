package z.td.component.protocol.publics.protocol;

import z.td.component.protocol.publics.callback.IBaseCall;

/**
 * Paging over another protocol: each load adds the page number and the page size to the request
 * address ("&p=0&limit=20" by default; pages count from 0 unless setPageStartPage says otherwise).
 */
public interface IProtPageAble<T> extends IProtAble<T> {

    String DEFAULT_P_NAME = "p";
    String DEFAULT_LIMIT_NAME = "limit";
    int DEFAULT_START_PAGE = 0;
    int DEFAULT_LIMIT_NUM = 20;

    @Override
    IProtPageAble<T> setReqUrl(String url);

    @Override
    IProtPageAble<T> setListener(IBaseCall<?> listener);

    IProtPageAble<T> setPagePName(String name);

    IProtPageAble<T> setPageLimitName(String name);

    /**
     * Sets the first page number and moves the current page there.
     */
    IProtPageAble<T> setPageStartPage(int startPage);

    IProtPageAble<T> setPageLimitNum(int limit);

    IProtPageAble<T> setCurrenPage(int page);

    int getPageStartPage();

    int getPageLimitNum();

    int getCurrentPage();

    boolean isFirstPage();

    /** Back to the first page. */
    void initPage();

    void nextPage();

    void upPage();
}
