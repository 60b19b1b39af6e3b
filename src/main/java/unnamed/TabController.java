package unnamed;

/** The community page's tab controller; the page declares one but drives its tabs itself. */
class TabController {
}
