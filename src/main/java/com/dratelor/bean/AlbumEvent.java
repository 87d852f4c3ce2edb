/*
 * Carries one album change. The tag is fixed at construction, and the page, flags and count stay
 * false or zero unless a setter fills them in for that tag.
 */
package com.dratelor.bean;

/**
 * 相册事件: 0 全选/全不选, 2 选中个数, 3 删除选中, 4 编辑状态, 5 全选状态, 6 重置
 */
public class AlbumEvent {

    private int eventTag;
    private int page;
    private boolean selectAll;
    private boolean edit;
    private int selectedCount;

    /**
     * No setter exists for the tag, so a different kind of event needs a new instance.
     */
    public AlbumEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
