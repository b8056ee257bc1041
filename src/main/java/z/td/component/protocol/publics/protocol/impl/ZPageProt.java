/*
 * Keeps the page number and page size and turns them into the address given to the protocol it
 * wraps. Callers move the page with initPage, nextPage and upPage, then call loadData, which
 * copies the paged address and the current callback into the wrapped layer and starts it. upPage
 * never goes below the start page; nextPage has no upper bound.
 */
package z.td.component.protocol.publics.protocol.impl;

import android.content.Context;

import z.td.component.protocol.publics.callback.IBaseCall;
import z.td.component.protocol.publics.protocol.IProtAble;
import z.td.component.protocol.publics.protocol.IProtPageAble;

/**
 * Paging layer: loads the wrapped protocol with the page number and size appended to the address.
 */
public class ZPageProt<T> extends ZBaseProt<T> implements IProtPageAble<T> {

    private final IProtAble<T> wrapped;
    private String pageName = DEFAULT_P_NAME;
    private String limitName = DEFAULT_LIMIT_NAME;
    private int startPage = DEFAULT_START_PAGE;
    private int limitNum = DEFAULT_LIMIT_NUM;
    private int currentPage = DEFAULT_START_PAGE;

    public ZPageProt(Context context, IProtAble<T> wrapped) {
        super(context);
        this.wrapped = wrapped;
    }

    @Override
    protected IProtAble<?> getWrapped() {
        return wrapped;
    }

    @Override
    public IProtPageAble<T> setReqUrl(String url) {
        super.setReqUrl(url);
        return this;
    }

    @Override
    public IProtPageAble<T> setListener(IBaseCall<?> listener) {
        super.setListener(listener);
        return this;
    }

    @Override
    public IProtPageAble<T> setPagePName(String name) {
        this.pageName = name;
        return this;
    }

    @Override
    public IProtPageAble<T> setPageLimitName(String name) {
        this.limitName = name;
        return this;
    }

    @Override
    public IProtPageAble<T> setPageStartPage(int startPage) {
        this.startPage = startPage;
        // Setting the start page also moves the current page, so initPage and isFirstPage agree
        // with it; e.g. a start of 1 makes the first request carry p=1.
        this.currentPage = startPage;
        return this;
    }

    @Override
    public IProtPageAble<T> setPageLimitNum(int limit) {
        this.limitNum = limit;
        return this;
    }

    @Override
    public IProtPageAble<T> setCurrenPage(int page) {
        // Sets the page with no range check.
        this.currentPage = page;
        return this;
    }

    @Override
    public int getPageStartPage() {
        return startPage;
    }

    @Override
    public int getPageLimitNum() {
        return limitNum;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public boolean isFirstPage() {
        return currentPage == startPage;
    }

    @Override
    public void initPage() {
        currentPage = startPage;
    }

    @Override
    public void nextPage() {
        currentPage++;
    }

    @Override
    public void upPage() {
        // Clamped at the start page: with a start of 0, upPage on page 0 stays on page 0.
        if (currentPage > startPage) {
            currentPage--;
        }
    }

    /**
     * The address with the paging pair added, e.g. "http://h/a?x=1" becomes
     * "http://h/a?x=1&p=0&limit=20". An empty address gives just "&p=0&limit=20", which local
     * protocols parse.
     */
    public String getPageUrl() {
        String url = getReqUrl() == null ? "" : getReqUrl();
        String separator = url.length() == 0 || url.indexOf('?') >= 0 ? "&" : "?";
        return url + separator + pageName + "=" + currentPage + "&" + limitName + "=" + limitNum;
    }

    @Override
    public void loadData() {
        // Address and callback are pushed on every load, so changes made between loads take
        // effect, and any address set directly on the wrapped layer is overwritten.
        wrapped.setReqUrl(getPageUrl());
        wrapped.setListener(getListener());
        wrapped.loadData();
    }

    @Override
    public void stopLoad() {
        wrapped.stopLoad();
    }
}
